package ralvirix.voceqpad.com.br.ralvirix.screens.cadastro

import android.app.Activity
import android.view.View
import android.widget.EditText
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
import ralvirix.voceqpad.com.br.ralvirix.screens.login.esperar
import ralvirix.voceqpad.com.br.ralvirix.screens.numero_telefone.NumeroTelefoneActivity
import ralvirix.voceqpad.com.br.ralvirix.util.AutenticacaoHelper

@RunWith(RobolectricTestRunner::class)
class CadastroActivityTest {

    private val server = StubServers.start()

    @After
    fun pararServidor() = server.stop()

    @Test
    fun registrationCreatesTheAccountThenConfirmsThePhone() {
        val activity = Robolectric.buildActivity(CadastroActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.edit_nome).setText("Davi")
        activity.findViewById<EditText>(R.id.edit_sobrenome).setText("Rocha")
        activity.findViewById<EditText>(R.id.edit_email).setText("davi@example.com")
        activity.findViewById<EditText>(R.id.edit_cpf).setText("52998224725")
        activity.findViewById<EditText>(R.id.edit_data_nascimento).setText("01021995")
        activity.findViewById<EditText>(R.id.edit_senha).setText("segredo")
        activity.findViewById<EditText>(R.id.edit_confirmar_senha).setText("segredo")
        activity.findViewById<View>(R.id.bt_cadastrar).performClick()

        esperar { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val telefone = shadowOf(activity).nextStartedActivityForResult
        assertEquals(NumeroTelefoneActivity::class.java.name, telefone.intent.component!!.className)
        assertTrue(AutenticacaoHelper.usuarioLogado(activity))
        assertEquals("529.982.247-25", AutenticacaoHelper.obterUsuario(activity).cpf)

        shadowOf(activity).receiveResult(telefone.intent, Activity.RESULT_OK, null)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }
}
