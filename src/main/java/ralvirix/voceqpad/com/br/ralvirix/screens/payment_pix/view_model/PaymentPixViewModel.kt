/*
 * Loads a Pix payment's data and polls its status, exposing each outcome as LiveData for the
 * screen. getDataToPaymentPix fetches and maps the data for commandId, then starts
 * getStatusPaymentPix. A pending status schedules another check through the main-thread handler,
 * approved sets isPaymentApproved, and any other status switches to the do-not-pay state. A
 * failure in either request sets isExceptionOrThrowable, and onCleared stops the polling. The
 * click methods only raise flags for observers.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.view_model

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ralvirix.voceqpad.com.br.ralvirix.data.model.StatusPagamento
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.enum_.ScreenType
import ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.mapper.PaymentPixMapper
import ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.ui_model.PaymentPixItemUiModel
import ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.ui_model.PaymentPixUiModel

class PaymentPixViewModel(
    var screenType: ScreenType,
    val commandId: Int,
) : ViewModel(), PaymentPixInterface {
    /**
     * This keeps the constructor value; configureParamsToExpiredPayment changes screenType, not
     * this copy.
     */
    private val _screenType = screenType
    private val _commandId = commandId

    private val _paymentPixUiModel = MutableLiveData<PaymentPixUiModel>()
    val paymentPixUiModel: MutableLiveData<PaymentPixUiModel> = _paymentPixUiModel

    private val _paymentPixItems = MutableLiveData<List<PaymentPixItemUiModel>>()
    val paymentPixItems: MutableLiveData<List<PaymentPixItemUiModel>> = _paymentPixItems

    /**
     * This drives onClickButton. It starts true only for COPY_PASTE_CODE and becomes false once
     * the payment is treated as expired.
     */
    val isCopyAndPasteCodeScreen: MutableLiveData<Boolean> = MutableLiveData()

    private val _isCopiedCode = MutableLiveData(false)
    val isCopiedCode: LiveData<Boolean> = _isCopiedCode

    private val _isExitScreen = MutableLiveData(false)
    val isExitScreen: LiveData<Boolean> = _isExitScreen

    private val _isPaymentApproved = MutableLiveData(false)
    val isPaymentApproved: LiveData<Boolean> = _isPaymentApproved

    private val _isBackPressed = MutableLiveData(false)
    val isBackPressed: LiveData<Boolean> = _isBackPressed

    private val _isExceptionOrThrowable = MutableLiveData(false)
    val isExceptionOrThrowable: LiveData<Boolean> = _isExceptionOrThrowable

    private val _isPaymentPixInformation = MutableLiveData(false)
    val isPaymentPixInformation: LiveData<Boolean> = _isPaymentPixInformation

    // Runs the delayed status checks; cleared with the view model, so polling ends with the screen
    private val handler = Handler(Looper.getMainLooper())
    /**
     * This is checked before each retry is scheduled, so a response arriving after clearing posts
     * nothing.
     */
    private var isCleared = false

    init {
        _paymentPixItems.value = listOf()
        isCopyAndPasteCodeScreen.value = (screenType == ScreenType.COPY_PASTE_CODE)
    }

    /**
     * When the screen is in copy-paste mode the button marks the code as copied; otherwise it
     * requests leaving the screen.
     */
    fun onClickButton() {
        isCopyAndPasteCodeScreen.value?.let { isCopyAndPaste ->
            if (isCopyAndPaste) _isCopiedCode.value = true
            else _isExitScreen.value = true
        }
    }

    fun onClickBackPressed() {
        _isBackPressed.value = true
    }

    /**
     * Each call builds and initialises a fresh ApiClient with the given context.
     */
    override fun getStatusPaymentPix(commandId: Int, context: Context) {
        with(ApiClient()) {
            init(context)
            getStatusPaymentPix(commandId, { statusPaymentPixResponse ->
                statusPaymentPixResponse.let { response ->
                    when (response.paymentStatus) {
                        // The response status is compared with the value strings held by
                        // StatusPagamento.
                        StatusPagamento.APROVADO.value -> {
                            _isPaymentApproved.value = true
                        }

                        StatusPagamento.PENDENTE.value -> {
                            retryGetStatusPaymentPix(commandId, context)
                        }

                        else -> {
                            configureParamsToExpiredPayment()
                        }
                    }
                }
            }, { _ ->
                _isExceptionOrThrowable.value = true
            })
        }
    }

    /**
     * This uses the constructor's commandId, not a parameter.
     */
    override fun getDataToPaymentPix(context: Context) {
        with(ApiClient()) {
            init(context)
            getDataPaymentPix(_commandId, { getDataToPaymentPixResponse ->
                val mapper = PaymentPixMapper.mapper(getDataToPaymentPixResponse, _commandId)
                _paymentPixUiModel.value = mapper
                _paymentPixItems.value = mapper.paymentPixItems
                // Polling starts only after the data has been mapped and published.
                getStatusPaymentPix(_commandId, context)
            }, { _ ->
                _isExceptionOrThrowable.value = true
            })
        }
    }

    /**
     * Setting the flag to false makes the button exit the screen instead of copying the code.
     */
    private fun configureParamsToExpiredPayment() {
        screenType = ScreenType.DO_NOT_PAY
        isCopyAndPasteCodeScreen.value = false
    }

    override fun onCleared() {
        isCleared = true
        // Passing null removes every pending retry posted to this handler.
        handler.removeCallbacksAndMessages(null)
    }

    // Polls the payment status again after a delay while it is still pending and the screen open
    private fun retryGetStatusPaymentPix(commandId: Int, context: Context) {
        if (isCleared) return
        // For example, a payment still pending at 0 s is checked again at about 5 s and 10 s,
        // until a non-pending status, an error or clearing.
        handler.postDelayed({
            getStatusPaymentPix(commandId, context)
        }, 5000L)
    }

    fun onClickPaymentPixInformation() {
        _isPaymentPixInformation.value = true
    }
}
