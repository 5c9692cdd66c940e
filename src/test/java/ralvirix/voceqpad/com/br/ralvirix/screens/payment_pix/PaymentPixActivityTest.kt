/*
 * Tests the Pix payment screen for an order that fazerPedido places through the stub. The first
 * test checks that the screen loads the copy-and-paste code, copies it to the clipboard and opens
 * a how-to dialog. It then checks that the screen polls the payment status and opens the receipt
 * once the stub marks the order paid. The second test destroys the screen while the payment is
 * pending and checks that its view model never reports approval after the order is paid.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.StubServers
import ralvirix.voceqpad.com.br.ralvirix.screens.comprovantes.ComprovanteActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.comprovantes.fazerPedido
import ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.enum_.ScreenType
import ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.fragment.PaymentPixDialogFragment
import ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.view_model.PaymentPixViewModel

@RunWith(RobolectricTestRunner::class)
class PaymentPixActivityTest {

    private val server = StubServers.start()

    @After
    fun pararServidor() = server.stop()

    @Test
    fun aPixOrderShowsItsCodeAndHowToPayAndOpensTheReceiptWhenPaid() {
        // The order's comanda id connects the Pix screen with the stub's payment record.
        val comandaId = fazerPedido(tipoPagamento = 9, cartaoId = 0).comandaBalcaoId
        val context = RuntimeEnvironment.getApplication()
        val pix = Robolectric.buildActivity(PaymentPixActivity::class.java,
            PaymentPixActivity.newInstance(context, ScreenType.COPY_PASTE_CODE, comandaId, true)).setup().get()
        val codigo = pix.findViewById<EditText>(R.id.et_pix_code)
        StubServers.idleUntil { codigo.text.isNotEmpty() }
        // Only the start of the code the stub serves is checked.
        assertTrue(codigo.text.toString().startsWith("000201"))

        pix.findViewById<View>(R.id.btn_copy_or_back).performClick()
        StubServers.idleUntil { pix.findViewById<View>(R.id.i_copied_code).visibility == View.VISIBLE }
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copied text must equal the shown code exactly.
        assertEquals(codigo.text.toString(), clipboard.primaryClip!!.getItemAt(0).text.toString())

        pix.findViewById<View>(R.id.tv_how_to).performClick()
        StubServers.idleUntil { pix.supportFragmentManager.findFragmentByTag(PaymentPixDialogFragment.TAG_DIALOG_PAYMENT_PIX) != null }
        val comoPagar = pix.supportFragmentManager.findFragmentByTag(PaymentPixDialogFragment.TAG_DIALOG_PAYMENT_PIX) as PaymentPixDialogFragment
        assertTrue(comoPagar.dialog!!.isShowing)
        comoPagar.dialog!!.findViewById<View>(R.id.btn_ok).performClick()
        // ?. treats a dialog that is already released as closed.
        StubServers.idleUntil { comoPagar.dialog?.isShowing != true }

        server.pagarPix(comandaId)
        // Five seconds of looper time reaches the next status check, which finds the order paid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        StubServers.idleUntil { pix.isFinishing }
        val recibo = shadowOf(pix).nextStartedActivity
        assertEquals(ComprovanteActivity::class.java.name, recibo.component!!.className)
        assertEquals(comandaId, recibo.getIntExtra(ComprovanteActivity.COMANDA_ID, 0))
    }

    @Test
    fun leavingThePixScreenWhilePendingStopsAskingForTheStatus() {
        val comandaId = fazerPedido(tipoPagamento = 9, cartaoId = 0).comandaBalcaoId
        val tela = Robolectric.buildActivity(PaymentPixActivity::class.java,
            PaymentPixActivity.newInstance(RuntimeEnvironment.getApplication(), ScreenType.COPY_PASTE_CODE, comandaId, true)).setup()
        // The view model is taken before the screen is destroyed, and the reference can still be
        // read afterwards.
        val viewModel = ViewModelProvider(tela.get())[PaymentPixViewModel::class.java]
        StubServers.idleUntil { tela.get().findViewById<EditText>(R.id.et_pix_code).text.isNotEmpty() }
        // The first answer is still pending, so the next check is due in 5 s.
        StubServers.idleUntil { shadowOf(Looper.getMainLooper()).lastScheduledTaskTime.toMillis() > SystemClock.uptimeMillis() + 4000 }

        tela.get().findViewById<View>(R.id.iv_back).performClick()
        // Runs the screen through the rest of its lifecycle, so any checks tied to it end here.
        tela.pause().stop().destroy()
        server.pagarPix(comandaId)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // Gives a late status check time to report approval. The assertion below expects that it
        // never did.
        StubServers.idleUntil { viewModel.isPaymentApproved.value == true }
        assertFalse(viewModel.isPaymentApproved.value!!)
    }
}
