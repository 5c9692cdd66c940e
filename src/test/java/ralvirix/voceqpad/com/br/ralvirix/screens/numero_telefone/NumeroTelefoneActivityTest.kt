/*
 * Tests phone confirmation against the stub server. NumeroTelefoneActivity starts a code screen
 * for result. The test builds that screen from the recorded intent, types codes read back from the
 * stub, and then hands the result back to the number screen. Another test runs the splash and
 * delivery home so the backend's setting reaches SharedLocalBD before the number screen is built.
 * The last test checks that, for a number refused for lacking the area code, the call button on
 * both code screens shows only the prompt to give a phone.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.numero_telefone

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.StubServers
import ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery.HomeDeliveryActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.login.entrar
import ralvirix.voceqpad.com.br.ralvirix.screens.login.esperar
import ralvirix.voceqpad.com.br.ralvirix.screens.login.todas
import ralvirix.voceqpad.com.br.ralvirix.screens.splash.SplashActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.verificacao_codigo.VerificacaoCodigoActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.verificacao_codigo_whats.VerificacaoCodigoWhatsActivity
import ralvirix.voceqpad.com.br.ralvirix.util.AutenticacaoHelper
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD

@RunWith(RobolectricTestRunner::class)
class NumeroTelefoneActivityTest {

    private val server = StubServers.start()

    @After
    fun pararServidor() = server.stop()

    @Test
    fun aWrongCodeIsRefusedAndTheRightOneConfirmsThePhone() {
        // The user logs in first because the confirmed phone is stored on that user.
        entrar("bruno@example.com", "senha456")
        val numero = Robolectric.buildActivity(NumeroTelefoneActivity::class.java).setup().get()
        numero.findViewById<EditText>(R.id.edit_telefone).setText("11912345678")
        numero.findViewById<View>(R.id.bt_sms).performClick()
        // The code screen is started for result, and this intent is replayed with receiveResult at
        // the end.
        val pedido = shadowOf(numero).nextStartedActivityForResult

        val codigo = Robolectric.buildActivity(VerificacaoCodigoActivity::class.java, pedido.intent).setup().get()
        // Waits until the stub has sent a code to this number, so the right code can be read from
        // it later.
        esperar { server.codigoEnviado("11912345678") != null }
        // A letter and a seventh character make sure this cannot match the code that was sent.
        codigo.findViewById<EditText>(R.id.edit_codigo).setText("000000x")
        codigo.findViewById<View>(R.id.bt_verificar).performClick()
        esperar { codigo.findViewById<TextView>(R.id.snackbar_text) != null }
        assertEquals("    Código inválido.", codigo.findViewById<TextView>(R.id.snackbar_text).text.toString())

        codigo.findViewById<EditText>(R.id.edit_codigo).setText(server.codigoEnviado("11912345678"))
        codigo.findViewById<View>(R.id.bt_verificar).performClick()
        esperar { codigo.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(codigo).resultCode)
        assertEquals("11912345678", AutenticacaoHelper.obterUsuario(codigo).telefone)
        // The test expects the stored registration status to read 1 after confirmation.
        assertEquals(1, AutenticacaoHelper.obterUsuarioCadastro(codigo).statusCadastro)

        // Hands the OK result back to the number screen, which is then expected to finish.
        shadowOf(numero).receiveResult(pedido.intent, Activity.RESULT_OK, null)
        assertTrue(numero.isFinishing)
    }

    @Test
    fun whatsAppIsOfferedWhenTheBackendSaysSo() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val home = Robolectric.buildActivity(HomeDeliveryActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        // Waits until the splash-to-home run has stored the backend's flag under
        // CONFIGURACAO_WHATSAPP. The number screen is built only after that, so it sees the flag
        // already set.
        esperar { SharedLocalBD.preferencias(home).getBoolean(SharedLocalBD.CONFIGURACAO_WHATSAPP, false) }

        val numero = Robolectric.buildActivity(NumeroTelefoneActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, numero.findViewById<View>(R.id.bt_whatsapp).visibility)
    }

    @Test
    fun aRefusedVoiceCallShowsOnlyTheError() {
        entrar("bruno@example.com", "senha456")
        val numero = Robolectric.buildActivity(NumeroTelefoneActivity::class.java).setup().get()
        // Without the area code the number is refused, so there is no phone to call.
        numero.findViewById<EditText>(R.id.edit_telefone).setText("912345678")
        numero.findViewById<View>(R.id.bt_sms).performClick()
        // The intent is taken from the queue once and reused for both code screens.
        val pedido = shadowOf(numero).nextStartedActivityForResult.intent

        ligarSemTelefone(Robolectric.buildActivity(VerificacaoCodigoActivity::class.java, pedido).setup().get())
        // Same extras, pointed at the other code screen class.
        ligarSemTelefone(Robolectric.buildActivity(VerificacaoCodigoWhatsActivity::class.java,
            Intent(pedido).setClass(numero, VerificacaoCodigoWhatsActivity::class.java)).setup().get())
    }

    private fun ligarSemTelefone(codigo: Activity) {
        // Gathers every snackbar text in the window, because several can be in the tree at once
        // and findViewById would return only the first.
        val avisos = { codigo.window.decorView.todas(TextView::class.java).filter { it.id == R.id.snackbar_text }.map { it.text.toString() } }
        // First waits for the screen's opening warning about the refused number.
        esperar { avisos().isNotEmpty() }
        codigo.findViewById<View>(R.id.bt_ligar).performClick()
        // Waits until the newest snackbar is no longer the area-code warning. With no snackbar,
        // null == false is false, so it keeps waiting.
        esperar { avisos().lastOrNull()?.contains("DDD") == false }
        // The newest message is only the missing-phone prompt, so no call was placed.
        assertEquals("    Informe antes o seu telefone.", avisos().last())
    }
}
