package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento

data class PedidoResponse(
    @SerializedName("StatusPagamento") val statusPagamento: Int? = 0,
    @SerializedName("ComandaBalcaoId") val comandaBalcaoId: Int = 0,
    @SerializedName("PedidoItems") val pedidoItems: List<PedidoItem> = listOf(),
    @SerializedName("ErroPagamento") var erroPagamento: ErroPagamento? = null,
    @SerializedName("TipoFalhaPedido") val tipoFalhaPedido: Int? = 0,
    @SerializedName("Estabelecimento") val estabelecimento: Estabelecimento? = null
) : BaseResponse(), Serializable
