/*
 * Creates the view models for these screens from one set of optional constructor values, choosing
 * by the requested class. PaymentPixViewModel replaces a null screen type with COPY_PASTE_CODE and
 * a null command id with 0. ValidationPasswordViewModel receives its three values exactly as
 * passed, nulls included.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.view_model

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ralvirix.voceqpad.com.br.ralvirix.screens.login.dialog.ValidationPasswordViewModel
import ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.enum_.InfoType
import ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.enum_.ScreenType

class ViewModelFactory(
    private val screenType: ScreenType? = ScreenType.COPY_PASTE_CODE,
    private val commandId: Int ? = 0,
    private val infoType: InfoType? = InfoType.NONE,
    private val context: Context? = null,
    private val userEmailFailure: String? = null
) : ViewModelProvider.Factory {
    /**
     * Each cast is preceded by an assignability check against the class it returns.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(PaymentPixDialogViewModel::class.java)) {
            // This view model takes no arguments, so a default factory is enough for it.
            return (PaymentPixDialogViewModel() as T)
        }
        if (modelClass.isAssignableFrom(ValidationPasswordViewModel::class.java)) {
            return (ValidationPasswordViewModel(
                infoType,
                context,
                userEmailFailure
            ) as T)
        }
        if (modelClass.isAssignableFrom(PaymentPixViewModel::class.java)) {
            return (PaymentPixViewModel(screenType ?: ScreenType.COPY_PASTE_CODE, commandId ?: 0) as T)
        }
        // Any other requested class ends here with an exception.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
