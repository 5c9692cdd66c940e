/*
 * Builds the PaymentPixUiModel for one order from a PaymentPixDataResponse and the command id
 * passed in. Null texts become "", a null subtotal or total is formatted as 0.0, and a missing
 * item list becomes an empty one.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.mapper

import ralvirix.voceqpad.com.br.ralvirix.data.model.response.PaymentPixDataResponse
import ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.ui_model.PaymentOrder
import ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.ui_model.PaymentPixItemUiModel
import ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.ui_model.PaymentPixUiModel
import ralvirix.voceqpad.com.br.ralvirix.util.formatCurrency

/**
 * Turns the Pix data of an order into the texts the screen shows. A zero delivery rate or discount
 * becomes "", which hides its line.
 */
object PaymentPixMapper {

    fun mapper(response: PaymentPixDataResponse, commandId: Int): PaymentPixUiModel =
        PaymentPixUiModel(
            commandId = commandId,
            qrCodePix = response.qrCode ?: "",
            paymentLimitTime = response.dataExpiracao ?: "",
            paymentOrder = PaymentOrder(
                subTotal = formatCurrency(response.subtotal ?: 0.0),
                deliveryRate = valueOrEmpty(response.taxaEntrega),
                discount = valueOrEmpty(response.desconto),
                total = formatCurrency(response.total ?: 0.0)
            ),
            paymentPixItems = response.pedidoItems?.map {
                // Each line shows the item's total, not its unit price: Quantidade 3 and Valor 2.5
                // give quantity "3x" and formatCurrency(7.5).
                PaymentPixItemUiModel("${it.Quantidade}x", it.Produto, formatCurrency(it.Valor * it.Quantidade))
            } ?: listOf()
        )

    /**
     * Null and 0.0 both give "", so a 5.0 discount is formatted while no discount leaves the text
     * empty.
     */
    private fun valueOrEmpty(value: Double?): String =
        if (value == null || value == 0.0) "" else formatCurrency(value)
}
