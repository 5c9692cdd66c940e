package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName

import ralvirix.voceqpad.com.br.ralvirix.data.model.Notificacao

data class ObterNotificacoesResponse(
    @SerializedName("Notificacoes") val notificacoes: List<Notificacao>? = null
) : BaseResponse()
