package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * What the Pix screen shows: the copy-and-paste code, the time limit, the order values and lines.
 */
data class PaymentPixDataResponse(
    @SerializedName("QrCode") val qrCode: String? = null,
    @SerializedName("DataExpiracao") val dataExpiracao: String? = null,
    @SerializedName("Subtotal") val subtotal: Double? = 0.0,
    @SerializedName("TaxaEntrega") val taxaEntrega: Double? = 0.0,
    @SerializedName("Desconto") val desconto: Double? = 0.0,
    @SerializedName("Total") val total: Double? = 0.0,
    @SerializedName("PedidoItems") val pedidoItems: List<PedidoItem>? = null
) : BaseResponse(), Serializable
