/*
 * A single callback with no arguments, so the host learns only that OK closed the dialog.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.fragment

/**
 * The host of PaymentPixDialogFragment, told when the OK button closes the dialog.
 */
interface PaymentPixDialogCallbackInterface {
    fun onClickPaymentPix()
}
