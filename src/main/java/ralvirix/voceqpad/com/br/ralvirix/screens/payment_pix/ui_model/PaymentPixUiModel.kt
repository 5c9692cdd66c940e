/*
 * What PaymentPixMapper fills for one order: the command id, the Pix code, its limit time, the
 * totals and the item lines.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.ui_model

data class PaymentPixUiModel(
    val commandId: Int = 0,
    val qrCodePix: String? = "",
    val paymentLimitTime: String? = "",
    val paymentOrder: PaymentOrder? = null,
    val paymentPixItems: List<PaymentPixItemUiModel> = listOf()
)
