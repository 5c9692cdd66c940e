/*
 * Sign-up body built from a Facebook login: the token and the Facebook id plus the profile fields.
 * All of them are non-null Strings that start empty, and Cpf and DataNascimento travel as text.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CadastroUsuarioFaceBookRequest(
    @SerializedName("TokenFace") val tokenFace: String = "",
    @SerializedName("FacebookId") val facebookId: String = "",
    @SerializedName("Nome") val nome: String = "",
    @SerializedName("SobreNome") val sobreNome: String = "",
    @SerializedName("Email") val email: String = "",
    @SerializedName("DataNascimento") val dataNascimento: String = "",
    @SerializedName("Cpf") val cpf: String = "",
    @SerializedName("FotoId") val fotoId: String = ""
) : Serializable
