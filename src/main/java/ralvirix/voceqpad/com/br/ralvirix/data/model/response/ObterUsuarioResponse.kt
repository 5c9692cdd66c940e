package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName

data class ObterUsuarioResponse(
    @SerializedName("UsuarioId") val usuarioId: Int? = 0,
    @SerializedName("Nome") val nome: String? = "",
    @SerializedName("Sobrenome") val sobrenome: String? = "",
    @SerializedName("Email") val email: String? = "",
    @SerializedName("Telefone") val telefone: String? = "",
    @SerializedName("Cpf") val cpf: String? = "",
    @SerializedName("DataNascimento") val dataNascimento: String? = "",
    @SerializedName("Foto") val foto: String? = "",
    @SerializedName("FotoId") val fotoId: String? = ""
) : BaseResponse()
