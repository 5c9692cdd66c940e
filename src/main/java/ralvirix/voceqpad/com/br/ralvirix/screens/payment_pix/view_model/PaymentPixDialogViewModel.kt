/*
 * Exposes the OK button's tap as read-only LiveData and keeps the mutable copy private to the
 * model.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.view_model

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * onClickButtonOk has no value until the OK button is tapped, so observing it does not close the
 * dialog at once.
 */
class PaymentPixDialogViewModel : ViewModel() {

    private val _onClickButtonOk = MutableLiveData<View>()
    val onClickButtonOk: LiveData<View> = _onClickButtonOk

    fun onClickListener(view: View) {
        // setValue must run on the main thread. Each tap sets a value again, so observers hear
        // every tap.
        _onClickButtonOk.value = view
    }
}
