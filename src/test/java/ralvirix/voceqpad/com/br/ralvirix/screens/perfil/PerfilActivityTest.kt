/*
 * Checks that the profile screen saves an edited name and a changed password. After saving, the
 * screen must finish with RESULT_OK and the locally stored user must carry the new name. A fresh
 * login with the new password must then succeed and load that name from the server.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.perfil

import android.app.Activity
import android.view.View
import android.widget.EditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.StubServers
import ralvirix.voceqpad.com.br.ralvirix.screens.login.entrar
import ralvirix.voceqpad.com.br.ralvirix.screens.login.esperar
import ralvirix.voceqpad.com.br.ralvirix.util.AutenticacaoHelper

@RunWith(RobolectricTestRunner::class)
class PerfilActivityTest {

    private val server = StubServers.start()

    @After
    fun pararServidor() = server.stop()

    /**
     * Looks the field up each time from the activity it is given, since the test reads it on two
     * separate screens.
     */
    private fun nome(perfil: PerfilActivity) = perfil.findViewById<EditText>(R.id.edit_nome)

    @Test
    fun theEditedProfileAndPasswordAreSaved() {
        entrar("ana@example.com", "senha123")
        val perfil = Robolectric.buildActivity(PerfilActivity::class.java).setup().get()
        // The name field fills from the server asynchronously, so the test waits for the loaded
        // value before editing it.
        esperar { nome(perfil).text.toString() == "Ana" }
        nome(perfil).setText("Ana Maria")
        perfil.findViewById<EditText>(R.id.edit_senha_atual).setText("senha123")
        perfil.findViewById<EditText>(R.id.edit_nova_senha).setText("nova1234")
        perfil.findViewById<View>(R.id.bt_salvar).performClick()

        esperar { perfil.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(perfil).resultCode)
        assertEquals("Ana Maria", AutenticacaoHelper.obterUsuario(perfil).nome)

        // Logging out and back in with the new password shows that the change reached the server
        // and not only the local copy.
        AutenticacaoHelper.sair(perfil)
        entrar("ana@example.com", "nova1234")
        val outra = Robolectric.buildActivity(PerfilActivity::class.java).setup().get()
        esperar { nome(outra).text.toString() == "Ana Maria" }
    }
}
