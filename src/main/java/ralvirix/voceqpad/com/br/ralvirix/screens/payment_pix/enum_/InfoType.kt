/*
 * Lists where the payment dialog is opened from or leads to.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.enum_

enum class InfoType {
    FROM_INITIAL_PAYMENT,
    FROM_PIX_SCREEN,
    TO_INPUT_SMS_CODE,
    TO_INPUT_PASSWORD,
    NONE
}
