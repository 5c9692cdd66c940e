/*
 * Hosts the Pix payment screen over PaymentPixViewModel through data binding. The view model owns
 * the data, and each of its boolean LiveData flags asks this activity for one action: close, copy
 * the code, show the Pix info sheet, open the receipt, or show an error. The screen type and
 * command id travel in the intent built by newInstance and reach the view model through its
 * factory. Observers are registered before the data is requested, so every flag the view model
 * sets is seen.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.databinding.ActivityPaymentPixBinding
import ralvirix.voceqpad.com.br.ralvirix.screens.base.BaseActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.comprovantes.ComprovanteActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.enum_.InfoType
import ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.enum_.ScreenType
import ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.fragment.PaymentPixDialogCallbackInterface
import ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.fragment.PaymentPixDialogFragment
import ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.view_model.PaymentPixViewModel
import ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.view_model.ViewModelFactory

/**
 * Pays an order with Pix: shows its code and items, copies the code, and waits for the payment;
 * once approved it opens the order's receipt.
 */
class PaymentPixActivity : BaseActivity(), PaymentPixDialogCallbackInterface {

    companion object {
        private const val SCREEN_TYPE = "screenType"
        private const val COMMAND_ID = "commandId"
        // Every caller passes true; nothing in the tree tells what it switches, so it is only carried.
        private const val FLAG = "flag"

        /**
         * newInstance is the only place the extras are set. onCreate reads SCREEN_TYPE and
         * COMMAND_ID back with the same keys, while FLAG is not read here.
         */
        fun newInstance(context: Context, screenType: ScreenType, commandId: Int, flag: Boolean): Intent =
            Intent(context, PaymentPixActivity::class.java)
                .putExtra(SCREEN_TYPE, screenType)
                .putExtra(COMMAND_ID, commandId)
                .putExtra(FLAG, flag)
    }

    private lateinit var binding: ActivityPaymentPixBinding
    private lateinit var viewModel: PaymentPixViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPaymentPixBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing screen type reaches the factory as null, and a missing command id as 0.
        val factory = ViewModelFactory(intent.getSerializableExtra(SCREEN_TYPE) as ScreenType?, intent.getIntExtra(COMMAND_ID, 0))
        // The provider returns the same view model after a configuration change instead of
        // building a new one.
        viewModel = ViewModelProvider(this, factory)[PaymentPixViewModel::class.java]
        binding.viewModel = viewModel
        // Needed so the layout's LiveData bindings update while this activity is active.
        binding.lifecycleOwner = this

        viewModel.isBackPressed.observe(this) { if (it) finish() }
        viewModel.isExitScreen.observe(this) { if (it) finish() }
        viewModel.isCopiedCode.observe(this) { if (it) copiarCodigo() }
        viewModel.isPaymentPixInformation.observe(this) {
            if (it) {
                PaymentPixDialogFragment().apply {
                    arguments = PaymentPixDialogFragment.createArguments(InfoType.FROM_PIX_SCREEN)
                }.show(supportFragmentManager, PaymentPixDialogFragment.TAG_DIALOG_PAYMENT_PIX)
            }
        }
        viewModel.isPaymentApproved.observe(this) {
            if (it) {
                // The receipt gets the view model's command id, and this screen closes so that
                // back does not return to a paid Pix.
                startActivity(Intent(this, ComprovanteActivity::class.java).putExtra(ComprovanteActivity.COMANDA_ID, viewModel.commandId))
                finish()
            }
        }
        viewModel.isExceptionOrThrowable.observe(this) {
            if (it) showSenakBarTop(getString(R.string.pix_erro), false, 0, binding.root)
        }

        viewModel.getDataToPaymentPix(this)
    }

    private fun copiarCodigo() {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copies the current model's qrCodePix under the label "Pix".
        clipboard.setPrimaryClip(ClipData.newPlainText("Pix", viewModel.paymentPixUiModel.value?.qrCodePix))
    }

    // The sheet closes itself; on this screen there is nothing more to do.
    override fun onClickPaymentPix() {}
}
