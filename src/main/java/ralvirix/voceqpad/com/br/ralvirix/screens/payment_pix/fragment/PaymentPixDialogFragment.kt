/*
 * Shows a bottom sheet bound to PaymentPixDialogViewModel, with the InfoType from its arguments
 * deciding whether the user can dismiss it. onCreate builds the view model, onCreateView inflates
 * the binding and gives it that view model, and onViewCreated then observes the OK event. That
 * order matters, because setObserver reads _binding. When OK fires, the sheet closes and the host
 * context is told, if it implements PaymentPixDialogCallbackInterface. When the dialog is shown it
 * is expanded to full height, and onStart styles its window and sets how it can be cancelled.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.fragment

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import android.content.Context
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.databinding.DialogPaymentPixBinding
import ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.enum_.InfoType
import ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.view_model.PaymentPixDialogViewModel
import ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.view_model.ViewModelFactory

class PaymentPixDialogFragment : BottomSheetDialogFragment() {

    companion object {
        const val TAG_DIALOG_PAYMENT_PIX = "paymentPixDialogFragment"
        const val INFO_TYPE_UI = "InfoTypeUi"

        /**
         * Callers must attach this bundle, because infoTypeUi casts the stored value without a
         * null check and fails if it is absent.
         */
        fun createArguments(infoType: InfoType) : Bundle {
            val bundle = Bundle()
                bundle.putSerializable(INFO_TYPE_UI, infoType)
            return bundle
        }
    }

    /**
     * This is first read in onStart, after the fragment's arguments are available.
     */
    private val infoTypeUi: InfoType by lazy {
        (arguments?.get(INFO_TYPE_UI)) as InfoType
    }

    private lateinit var _viewModelFactory: ViewModelFactory
    private lateinit var _viewModel: PaymentPixDialogViewModel

    private lateinit var _binding: DialogPaymentPixBinding

    /**
     * This stays null unless the attaching context implements the callback, in which case OK only
     * dismisses the sheet.
     */
    private var listener: PaymentPixDialogCallbackInterface? = null

    override fun getTheme(): Int = R.style.CustomBottomSheetDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _viewModelFactory = ViewModelFactory()
        // The default factory yields a no-argument PaymentPixDialogViewModel, scoped to this
        // fragment so it survives configuration changes.
        _viewModel = ViewModelProvider(this, _viewModelFactory)[PaymentPixDialogViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogPaymentPixBinding.inflate(inflater, container,false)
        _binding.viewModel = _viewModel
        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setObserver()
    }

    private fun setObserver() {
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so a
        // recreated view does not react twice.
        _binding.viewModel?.onClickButtonOk?.observe(viewLifecycleOwner) {
            dialog?.dismiss()
            listener?.onClickPaymentPix()
        }
    }

    override fun onStart() {
        super.onStart()
        // Clearing the window background leaves only the inflated layout's own background visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.attributes?.windowAnimations = R.style.dialog_animation
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setGravity(Gravity.CENTER_VERTICAL)

        // Only FROM_PIX_SCREEN allows closing by back press or by tapping outside. Every other
        // type, NONE included, keeps the sheet open until OK is pressed.
        val isCancelableOnTouch = when (infoTypeUi) {
            InfoType.FROM_PIX_SCREEN -> true
            else -> false
        }
        dialog?.setCancelable(isCancelableOnTouch)
        dialog?.setCanceledOnTouchOutside(isCancelableOnTouch)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = BottomSheetDialog(requireContext(), theme)
        // The sheet view exists only once the dialog is showing. If design_bottom_sheet is not
        // found, the sheet keeps its default height and state.
        bottomSheetDialog.setOnShowListener { dialogInterface ->
            val bottomSheet = (dialogInterface as BottomSheetDialog).findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.let { bottom ->
                val behavior = BottomSheetBehavior.from(bottom)
                setupFullHeight(bottom)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        return bottomSheetDialog
    }

    /**
     * The params are assigned back so the view requests a new layout with MATCH_PARENT height.
     */
    private fun setupFullHeight(bottomSheet: View) {
        val layoutParams = bottomSheet.layoutParams
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        bottomSheet.layoutParams = layoutParams
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is PaymentPixDialogCallbackInterface) listener = context
    }
}
