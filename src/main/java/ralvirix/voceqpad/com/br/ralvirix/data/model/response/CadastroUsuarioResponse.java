/*
 * Decodes the answer to sign-up or login: Sucesso and Mensagem from BaseResponse, plus the user
 * id, authentication token, registration status, profile fields and the Cadastrar and
 * AtualizarDados flags. The numeric and flag fields are primitives, so a missing key reads as 0 or
 * false; a missing StatusCadastro therefore reads 0, which is neither 2 nor 4. Only statusCadastro
 * has a setter, so callers can overwrite it after decoding, while the other fields are read-only.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * Java bean: callers use both getStatusCadastro() and the Kotlin property form. statusCadastro 2 means
 * the phone is not confirmed yet, 4 that the account is not registered (RegisterStatus).
 */
public class CadastroUsuarioResponse extends BaseResponse {

    @SerializedName("UsuarioId")
    private int usuarioId;

    @SerializedName("AuthenticationToken")
    private String authenticationToken;

    @SerializedName("StatusCadastro")
    private int statusCadastro;

    @SerializedName("Nome")
    private String nome;

    /**
     * The key is Sobrenome with a lower-case n, while the request classes send SobreNome; Gson
     * matches keys case-sensitively.
     */
    @SerializedName("Sobrenome")
    private String sobrenome;

    @SerializedName("Telefone")
    private String telefone;

    @SerializedName("Email")
    private String email;

    @SerializedName("Cpf")
    private String cpf;

    @SerializedName("DataNascimento")
    private String dataNascimento;

    @SerializedName("Cadastrar")
    private boolean cadastrar;

    @SerializedName("AtualizarDados")
    private boolean atualizarDados;

    public int getUsuarioId() {
        return usuarioId;
    }

    public String getAuthenticationToken() {
        return authenticationToken;
    }

    public int getStatusCadastro() {
        return statusCadastro;
    }

    public void setStatusCadastro(int statusCadastro) {
        this.statusCadastro = statusCadastro;
    }

    public String getNome() {
        return nome;
    }

    public String getSobrenome() {
        return sobrenome;
    }

    public String getTelefone() {
        return telefone;
    }

    public String getEmail() {
        return email;
    }

    public String getCpf() {
        return cpf;
    }

    public String getDataNascimento() {
        return dataNascimento;
    }

    public boolean getCadastrar() {
        return cadastrar;
    }

    public boolean getAtualizarDados() {
        return atualizarDados;
    }
}
