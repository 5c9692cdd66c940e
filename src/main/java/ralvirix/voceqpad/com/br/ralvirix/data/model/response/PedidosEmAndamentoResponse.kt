package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName

import ralvirix.voceqpad.com.br.ralvirix.data.model.PedidoAndamento

data class PedidosEmAndamentoResponse(
    @SerializedName("RefazerChamada") val refazerChamada: Boolean = false,
    @SerializedName("Pedidos") val pedidos: List<PedidoAndamento>? = null
) : BaseResponse()
