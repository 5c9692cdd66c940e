/*
 * Drives a dialog that either checks a six-digit SMS code or sets a new password for the email in
 * userEmailFailure. Text fields push their input into LiveData through watchers from
 * onEditTextWatcher, which uses codeMap to pick the target. The resend, verify and register
 * methods each build a fresh ApiClient, send a request and publish the outcome on LiveData. Any
 * server failure or thrown error becomes errorMessage.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.login.dialog

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.EmailUserRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.LoginRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.PasswordUserRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.SMSCodeUserRequest
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.enum_.InfoType

/**
 * context is passed to each ApiClient.init call, and userEmailFailure is the email sent in every
 * request.
 */
class ValidationPasswordViewModel(
    private val infoType: InfoType?,
    private val context: Context?,
    private val userEmailFailure: String?
) : ViewModel() {

    /**
     * This is false when infoType is null or any other InfoType value.
     */
    val isSmsInputScreen = infoType == InfoType.TO_INPUT_SMS_CODE

    private val _code1 = MutableLiveData<String?>()
    val code1: MutableLiveData<String?> = _code1

    private val _code2 = MutableLiveData<String?>()
    val code2: MutableLiveData<String?> = _code2

    private val _code3 = MutableLiveData<String?>()
    val code3: MutableLiveData<String?> = _code3

    private val _code4 = MutableLiveData<String?>()
    val code4: MutableLiveData<String?> = _code4

    private val _code5 = MutableLiveData<String?>()
    val code5: MutableLiveData<String?> = _code5

    private val _code6 = MutableLiveData<String?>()
    val code6: MutableLiveData<String?> = _code6

    private val _password = MutableLiveData<String?>()
    val password: MutableLiveData<String?> = _password

    private val _confirmPassword = MutableLiveData<String?>()
    val confirmPassword: MutableLiveData<String?> = _confirmPassword

    /**
     * Starts as an empty string, so having no error yet means an empty message rather than null.
     */
    private val _errorMessage = MutableLiveData<String?>().apply { value = "" }
    val errorMessage: MutableLiveData<String?> = _errorMessage

    private val _labelToETPassword = MutableLiveData<String?>().apply { value = "Senha" }
    val labelToETPassword: MutableLiveData<String?> = _labelToETPassword

    private val _labelToETConfirm = MutableLiveData<String?>().apply { value = "Confirmar senha" }
    val labelToETConfirm: MutableLiveData<String?> = _labelToETConfirm

    /**
     * Becomes true only when the server accepts the code in onVerifySMSCode and is never reset
     * here.
     */
    private val _isCorrectSMSCode = MutableLiveData<Boolean?>().apply { value = false }
    val isCorrectSMSCode: MutableLiveData<Boolean?> = _isCorrectSMSCode

    /**
     * Set to true only after a resend succeeds, together with counterIsRunning.
     */
    private val _isStartCounter = MutableLiveData<Boolean?>().apply { value = false }
    val isStartCounter: MutableLiveData<Boolean?> = _isStartCounter

    /**
     * Holds a LoginRequest with "notApplicable" in both fields until onRegisterPassword succeeds
     * and replaces it with the real email and password.
     */
    private val _newLoginRequest = MutableLiveData<LoginRequest?>().apply { value = LoginRequest("notApplicable", "notApplicable") }
    val newLoginRequest: MutableLiveData<LoginRequest?> = _newLoginRequest

    /**
     * Starts as true, so onResendSMSCode does nothing until some caller sets it to false through
     * the public counterIsRunning.
     */
    private var _counterIsRunning = MutableLiveData<Boolean?>().apply { value = true }
    var counterIsRunning: MutableLiveData<Boolean?> = _counterIsRunning

    // Keys 1-6 are the SMS code digits, 7 and 8 the password fields
    val codeMap = mapOf(
        1 to code1,
        2 to code2,
        3 to code3,
        4 to code4,
        5 to code5,
        6 to code6,
        7 to password,
        8 to confirmPassword,
    )

    fun onResendSMSCode() {
        // A true or null value skips the request, so a resend can't start while the counter runs.
        if (_counterIsRunning.value == false) {
            val apiClient = ApiClient()
            apiClient.init(context)
            apiClient.onResendSmsCodeToEmail(
                EmailUserRequest(userEmailFailure ?: ""),
                {
                    if (it.sucesso) {
                        _isStartCounter.value = true
                        _counterIsRunning.value = true
                    } else _errorMessage.value = it.mensagem
                },
                { _errorMessage.value = it.message },
            )
        }
    }

    /**
     * Sends the digits from code1 to code6 in field order, for example "1","2","3","4","5","6"
     * gives "123456".
     */
    fun onVerifySMSCode() {
        val codeAsString = StringBuilder()
            .append(code1.value?.plus(code2.value))
            .append(code3.value)
            .append(code4.value)
            .append(code5.value)
            .append(code6.value)
            .toString()

        val apiClient = ApiClient()
        apiClient.init(context)
        apiClient.onVerifySmsCodeFromEmail(
            SMSCodeUserRequest(userEmailFailure ?: "", codeAsString),
            {
                if (it.sucesso) {
                    _isCorrectSMSCode.value = true
                } else {
                    _errorMessage.value = it.mensagem
                }
            },
            { _errorMessage.value = it.message },
        )
    }

    /**
     * The API is called only when password is non-empty and exactly equals confirmPassword.
     * Otherwise a fixed mismatch message is shown.
     */
    fun onRegisterPassword() {
        if (!_password.value.isNullOrEmpty() && _password.value == _confirmPassword.value) {
            val apiClient = ApiClient()
            apiClient.init(context)
            apiClient.onUpdatePassword(
                PasswordUserRequest(userEmailFailure ?: "", _password.value ?: ""),
                {
                    // The new password is read again at callback time, so the LoginRequest holds
                    // whatever password contains when the response comes back.
                    if (it.sucesso) _newLoginRequest.value = LoginRequest(userEmailFailure ?: "", _password.value ?: "")
                    else _errorMessage.value = it.mensagem
                },
                { _errorMessage.value = it.message },
            )
        } else {
            _errorMessage.value = "Valores informados não são iguais. Digite e confirme a senha."
        }
    }

    /**
     * option is a codeMap key: 1 to 6 for digits, 7 or 8 for the password fields. An unknown key
     * returns a watcher that ignores all input.
     */
    fun onEditTextWatcher(option: Int): TextWatcher {
        return object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                codeMap[option]?.value = s.toString()
            }
        }
    }

    /**
     * Returns true only when the joined digit text has exactly 6 characters. Six one-character
     * fields pass, but one empty field gives 5 and fails. A null code1 makes the result null,
     * which also fails.
     */
    fun isInputtedAllCodes(): Boolean {
        val result = code1.value
            ?.plus(code2.value)
            ?.plus(code3.value)
            ?.plus(code4.value)
            ?.plus(code5.value)
            ?.plus(code6.value)
        return result?.length == 6
    }

}
