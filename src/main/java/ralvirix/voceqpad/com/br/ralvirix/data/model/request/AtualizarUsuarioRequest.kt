/*
 * Profile fields for an update, each a nullable String that starts empty, so a caller can pass
 * null explicitly; DataNascimento travels as text, not as a date.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AtualizarUsuarioRequest(
    @SerializedName("Nome") val nome: String? = "",
    @SerializedName("SobreNome") val sobreNome: String? = "",
    @SerializedName("Email") val email: String? = "",
    @SerializedName("Cpf") val cpf: String? = "",
    @SerializedName("DataNascimento") val dataNascimento: String? = "",
    @SerializedName("FotoId") val fotoId: String? = ""
) : Serializable
