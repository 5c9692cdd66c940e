package ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.ui_model

/**
 * One order line of the Pix screen, as shown.
 */
data class PaymentPixItemUiModel(
    val quantity: String = "",
    val name: String = "",
    val value: String = ""
)
