/*
 * Holds one user's sign-up or account data as a mutable bean: the password pair, phone, CPF,
 * names, birth date, the Facebook and Google login tokens and ids, a photo and its id, and a user
 * id. Gson reads and writes the private fields directly through their SerializedName keys, so the
 * getters and setters play no part in the JSON. Every field is a reference type, so one that is
 * never set stays null; usuarioId is an Integer, where an int would read 0.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Java bean: callers use both getNome()/getSobreNome() and the Kotlin property form.
 */
public class CadastroUsuarioRequest implements Serializable {

    @SerializedName("SobreNome")
    private String sobreNome;

    @SerializedName("Email")
    private String email;

    /**
     * Senha and ConfirmarSenha are stored independently, and nothing in this class compares them.
     */
    @SerializedName("Senha")
    private String senha;

    @SerializedName("Telefone")
    private String telefone;

    @SerializedName("Cpf")
    private String cpf;

    @SerializedName("Nome")
    private String nome;

    @SerializedName("DataNascimento")
    private String dataNascimento;

    /**
     * The Facebook and Google token and id fields sit beside Senha, so one instance can carry
     * either kind of login data; whatever is not set stays null.
     */
    @SerializedName("FacebookId")
    private String facebookId;

    @SerializedName("TokenFace")
    private String tokenFace;

    @SerializedName("GoogleToken")
    private String googleToken;

    @SerializedName("GoogleUserId")
    private String googleUserId;

    @SerializedName("Foto")
    private String foto;

    @SerializedName("FotoId")
    private String fotoId;

    @SerializedName("UsuarioId")
    private Integer usuarioId;

    @SerializedName("ConfirmarSenha")
    private String confirmarSenha;

    /**
     * Gson can build an instance through this constructor before it fills fields from JSON; every
     * field starts null until then.
     */
    public CadastroUsuarioRequest() {
    }

    /**
     * Arguments are positional and almost all Strings, so their order matters and the compiler
     * cannot catch a swap. sobreNome comes first and nome only sixth; passing (nome, sobreNome,
     * ...) would store the first name as the surname.
     */
    public CadastroUsuarioRequest(String sobreNome, String email, String senha, String telefone, String cpf, String nome, String dataNascimento, String facebookId, String tokenFace, String googleToken, String googleUserId, String foto, String fotoId, Integer usuarioId, String confirmarSenha) {
        this.sobreNome = sobreNome;
        this.email = email;
        this.senha = senha;
        this.telefone = telefone;
        this.cpf = cpf;
        this.nome = nome;
        this.dataNascimento = dataNascimento;
        this.facebookId = facebookId;
        this.tokenFace = tokenFace;
        this.googleToken = googleToken;
        this.googleUserId = googleUserId;
        this.foto = foto;
        this.fotoId = fotoId;
        this.usuarioId = usuarioId;
        this.confirmarSenha = confirmarSenha;
    }

    public String getSobreNome() {
        return sobreNome;
    }

    public void setSobreNome(String sobreNome) {
        this.sobreNome = sobreNome;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getDataNascimento() {
        return dataNascimento;
    }

    public void setDataNascimento(String dataNascimento) {
        this.dataNascimento = dataNascimento;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getTokenFace() {
        return tokenFace;
    }

    public void setTokenFace(String tokenFace) {
        this.tokenFace = tokenFace;
    }

    public String getGoogleToken() {
        return googleToken;
    }

    public void setGoogleToken(String googleToken) {
        this.googleToken = googleToken;
    }

    public String getGoogleUserId() {
        return googleUserId;
    }

    public void setGoogleUserId(String googleUserId) {
        this.googleUserId = googleUserId;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public String getFotoId() {
        return fotoId;
    }

    public void setFotoId(String fotoId) {
        this.fotoId = fotoId;
    }

    public Integer getUsuarioId() {
        return usuarioId;
    }

    /**
     * Setters change the object in place, and nothing is copied, so any holder of the same
     * instance sees later changes.
     */
    public void setUsuarioId(Integer usuarioId) {
        this.usuarioId = usuarioId;
    }

    public String getConfirmarSenha() {
        return confirmarSenha;
    }

    public void setConfirmarSenha(String confirmarSenha) {
        this.confirmarSenha = confirmarSenha;
    }
}
