/*
 * Drives the contact form through two sends against a stub server. The first send has the message
 * left empty and must stop on the form with a field error and no snackbar. The second send has
 * every field filled and must end with the confirmation snackbar.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.contato

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.StubServers

@RunWith(RobolectricTestRunner::class)
class ContatoActivityTest {

    private val server = StubServers.start()

    @After
    fun pararServidor() = server.stop()

    @Test
    fun anEmptyMessageIsStoppedAndAFullFormIsSent() {
        val contato = Robolectric.buildActivity(ContatoActivity::class.java).setup().get()
        contato.findViewById<EditText>(R.id.edit_nome).setText("Ana")
        contato.findViewById<EditText>(R.id.edit_email).setText("ana@example.com")

        contato.findViewById<View>(R.id.bt_enviar).performClick()
        // Runs any work the click posted to the main looper before the form is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Escreva sua mensagem", contato.findViewById<EditText>(R.id.edit_mensagem).error)
        // No snackbar view exists, so the empty message never got as far as a send.
        assertNull(contato.findViewById<TextView>(R.id.snackbar_text))

        contato.findViewById<EditText>(R.id.edit_mensagem).setText("Até que horas vocês entregam?")
        contato.findViewById<View>(R.id.bt_enviar).performClick()
        // The snackbar view appears only after the server answers, so the test waits for it
        // instead of asserting at once.
        StubServers.idleUntil { contato.findViewById<TextView>(R.id.snackbar_text) != null }
        // The expected text includes its four leading spaces, so it must match exactly.
        assertEquals("    Mensagem enviada! Responderemos por e-mail.", contato.findViewById<TextView>(R.id.snackbar_text).text.toString())
    }
}
