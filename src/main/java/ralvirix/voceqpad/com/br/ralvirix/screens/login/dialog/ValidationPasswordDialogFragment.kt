/*
 * Shows a dialog for one of two steps, entering a six-digit SMS code or a new password, picked by
 * the InfoType in its arguments. onCreate builds ValidationPasswordViewModel from those arguments
 * through ViewModelFactory, onCreateView binds it to the layout and colors the step dots, and
 * onActivityCreated observes its LiveData. Filling a digit moves focus onward, the sixth triggers
 * verification, and a countdown controls resending. On a verified code or an updated password the
 * dialog dismisses itself and reports to the host through ValidationPasswordCallback.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.login.dialog

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.LoginRequest
import ralvirix.voceqpad.com.br.ralvirix.databinding.DialogValidationPasswordBinding
import ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.enum_.InfoType
import ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.view_model.ViewModelFactory

class ValidationPasswordDialogFragment: DialogFragment() {

    private lateinit var binding: DialogValidationPasswordBinding
    private lateinit var viewModel: ValidationPasswordViewModel
    private lateinit var viewModelFactory: ViewModelFactory
    private var validationPasswordCallback: ValidationPasswordCallback? = null

    private lateinit var infoTypeUi: InfoType
    private lateinit var userEmailFailure: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The InfoType arrives serialized under INFO_TYPE_UI, as put there by createArguments, and
        // decides which step the dialog shows.
        infoTypeUi = arguments?.get(INFO_TYPE_UI) as InfoType
        // A missing email becomes an empty string, which is then sent as the email after a
        // verified code.
        userEmailFailure = arguments?.getString(USER_EMAIL_FAILURE)?: ""
        viewModelFactory = ViewModelFactory(infoType = infoTypeUi, context = context, userEmailFailure = userEmailFailure )
        viewModel = ViewModelProvider(this, viewModelFactory)[ValidationPasswordViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        binding = DialogValidationPasswordBinding.inflate(LayoutInflater.from(context))
        binding.viewModel = viewModel
        // Setting the lifecycle owner lets LiveData bound in the layout refresh the views.
        binding.lifecycleOwner = this

        context?.let {
            when(infoTypeUi) {
                // The SMS step highlights the first dot, greys the second and starts the 30-second
                // resend countdown at once.
                InfoType.TO_INPUT_SMS_CODE -> {
                    (binding.vDots1.background as GradientDrawable).setColor(
                        ContextCompat.getColor(it, R.color.primaryColor)
                    )
                    (binding.vDots2.background as GradientDrawable).setColor(
                        ContextCompat.getColor(it, R.color.grey_c1c1c1)
                    )
                    startCounter(30)
                }
                // The password step swaps the dot colors and starts no countdown; any other
                // InfoType leaves the dots as the layout draws them.
                InfoType.TO_INPUT_PASSWORD -> {
                    (binding.vDots2.background as GradientDrawable).setColor(
                        ContextCompat.getColor(it, R.color.primaryColor)
                    )
                    (binding.vDots1.background as GradientDrawable).setColor(
                        ContextCompat.getColor(it, R.color.grey_c1c1c1)
                    )
                }
                else -> {}
            }
        }
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setListener()

        // Each filled digit moves focus to the next field; clearing a digit does not move focus
        // back.
        viewModel.code1.observe(viewLifecycleOwner) {
            if(!it.isNullOrEmpty())
                binding.iSmsCode.iEditTextGroup.etNumber2.requestFocus()
        }
        viewModel.code2.observe(viewLifecycleOwner) {
            if(!it.isNullOrEmpty())
                binding.iSmsCode.iEditTextGroup.etNumber3.requestFocus()
        }
        viewModel.code3.observe(viewLifecycleOwner) {
            if(!it.isNullOrEmpty())
                binding.iSmsCode.iEditTextGroup.etNumber4.requestFocus()
        }
        viewModel.code4.observe(viewLifecycleOwner) {
            if(!it.isNullOrEmpty())
                binding.iSmsCode.iEditTextGroup.etNumber5.requestFocus()
        }
        viewModel.code5.observe(viewLifecycleOwner) {
            if(!it.isNullOrEmpty())
                binding.iSmsCode.iEditTextGroup.etNumber6.requestFocus()
        }
        // Only the sixth field triggers verification, and only when isInputtedAllCodes reports
        // every code entered.
        viewModel.code6.observe(viewLifecycleOwner) {
            if(viewModel.isInputtedAllCodes())
                viewModel.onVerifySMSCode()
        }
        viewModel.isCorrectSMSCode.observe(viewLifecycleOwner) {
            if(it == true) {
                dismiss()
                // The senha field carries the NOT_APPLICABLE marker, and the email comes from the
                // dialog's arguments.
                validationPasswordCallback?.onClickInputPassword(loginRequest = LoginRequest(
                    email = userEmailFailure,
                    senha = NOT_APPLICABLE
                ))
            }
        }
        viewModel.errorMessage.observe(viewLifecycleOwner) {
            if(!it.isNullOrEmpty())
                Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
        }
        viewModel.newLoginRequest.observe(viewLifecycleOwner) {
            // A request whose email equals NOT_APPLICABLE is ignored, so only one with another
            // email closes the dialog.
            if(it != null && it.email != NOT_APPLICABLE ) {
                dismiss()
                validationPasswordCallback?.onSuccessUpdatePassword(it)
            }
        }
        viewModel.isStartCounter.observe(viewLifecycleOwner) { isStart ->
            if(isStart == true){
                binding.iSmsCode.tvSeconds.visibility = View.VISIBLE
                binding.iSmsCode.tvResendCode.text = getString(R.string.label_resend_code_dots)
                startCounter(30)
                // Resetting the flag keeps the counter from restarting when the observer receives
                // the same value again, as after the view is recreated.
                viewModel.isStartCounter.value = false
            }
        }
    }

    companion object {

        const val TAG = "ValidationPasswordDialogFragment"
        const val INFO_TYPE_UI = "InfoTypeUi"
        const val USER_EMAIL_FAILURE = "user_email_failure"
        const val NOT_APPLICABLE = "notApplicable"

        /**
         * Builds the Bundle that onCreate reads back; the InfoType must be present, since onCreate
         * casts it without a fallback.
         */
        fun createArguments(infoType: InfoType, user_email_failure: String): Bundle = Bundle().apply{
            putSerializable(INFO_TYPE_UI, infoType)
            putString(USER_EMAIL_FAILURE, user_email_failure)
        }
    }

    override fun onStart() {
        super.onStart()
        // Assigning the changed attributes back to the window makes it apply the full-width,
        // content-height size.
        dialog?.window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            dialog?.window?.attributes = this
        }
        // Neither a back press nor a tap outside closes the dialog; the success observers close it
        // with dismiss().
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
    }

    // Counts down once per second; at zero the resend option is enabled again
    private fun startCounter(count: Int) {
        // Each tick reschedules itself on the seconds view: startCounter(30) shows 29 after one
        // second and 0 after thirty, then hides the view and puts 30 back for the next run.
        binding.iSmsCode.tvSeconds.postDelayed({
            val newCount = count - 1
            binding.iSmsCode.tvSeconds.text = newCount.toString()
            if(newCount > 0)
                startCounter(newCount)
            else {
                binding.iSmsCode.tvSeconds.visibility = View.GONE
                binding.iSmsCode.tvResendCode.text = getString(R.string.label_resend_code)
                viewModel.counterIsRunning.value = false
                binding.iSmsCode.tvSeconds.text = "30"
            }
        }, 1000)
    }

    private fun setListener() {
        // Any focus change on the first digit field, gained or lost, asks the window to keep the
        // soft keyboard shown.
        binding.iSmsCode.iEditTextGroup.etNumber1.setOnFocusChangeListener { _, _ ->
            dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a host context that implements the callback is kept; otherwise the success
        // observers only close the dialog.
        if (context is ValidationPasswordCallback) {
            validationPasswordCallback = context
        }
    }
}
