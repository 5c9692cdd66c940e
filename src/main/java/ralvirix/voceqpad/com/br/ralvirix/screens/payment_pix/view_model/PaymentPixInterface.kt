/*
 * Asks for one command's Pix payment status, or for the payment data.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.view_model

import android.content.Context

interface PaymentPixInterface {
    fun getStatusPaymentPix(commandId: Int, context: Context)
    fun getDataToPaymentPix(context: Context)
}
