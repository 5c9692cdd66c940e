package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName

import ralvirix.voceqpad.com.br.ralvirix.data.model.Politica

data class ObterPoliticaResponse(
    @SerializedName("Politicas") val politicas: MutableList<Politica>? = null
) : BaseResponse()
