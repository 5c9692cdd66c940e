package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName

import ralvirix.voceqpad.com.br.ralvirix.data.model.PedidoHistorico

data class ObterPedidosResponse(
    @SerializedName("Pedidos") val pedidos: List<PedidoHistorico>? = null
) : BaseResponse()
