package ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.ui_model

/**
 * Order values as shown; an empty value hides its line.
 */
data class PaymentOrder(
    val subTotal: String? = "",
    val deliveryRate: String? = "",
    val discount: String? = "",
    val total: String? = ""
)
