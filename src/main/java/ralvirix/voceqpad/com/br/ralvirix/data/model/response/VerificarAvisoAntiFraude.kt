package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName

data class VerificarAvisoAntiFraude(
    @SerializedName("Disponivel") val disponivel: Boolean = false,
    @SerializedName("AvisoAntiFraudeId") val avisoAntiFraudeId: Int = 0
) : BaseResponse()
