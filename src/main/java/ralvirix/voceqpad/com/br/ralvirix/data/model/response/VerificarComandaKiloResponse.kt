package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName

data class VerificarComandaKiloResponse(
    @SerializedName("ComandaIntegrada") val comandaIntegrada: Boolean = false
) : BaseResponse()
