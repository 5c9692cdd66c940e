package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName

import ralvirix.voceqpad.com.br.ralvirix.data.model.Cupons

data class ObterUltimoCupomResponse(
    @SerializedName("UltimoCupom") val ultimoCupom: Cupons? = null
) : BaseResponse()
