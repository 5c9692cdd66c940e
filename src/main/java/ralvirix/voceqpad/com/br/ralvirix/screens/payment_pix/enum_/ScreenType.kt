/*
 * The two states of the Pix screen: pay by code, or expired.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.enum_

/**
 * COPY_PASTE_CODE shows the Pix code to pay; DO_NOT_PAY shows the expired payment.
 */
enum class ScreenType {
    COPY_PASTE_CODE,
    DO_NOT_PAY
}
