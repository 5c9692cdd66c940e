/*
 * Drives CadastroActivity against stub servers, using a new server per test that is stopped
 * afterwards. The first test fills the form, submits it, waits for the phone screen to be started
 * for a result, checks the saved user and its formatted CPF, and then returns RESULT_OK to see
 * registration finish with the same code. The second returns a picked photo as a gallery result
 * and polls the server until it serves the same bytes.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.cadastro

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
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
import org.robolectric.annotation.GraphicsMode
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.StubServers
import ralvirix.voceqpad.com.br.ralvirix.screens.login.esperar
import ralvirix.voceqpad.com.br.ralvirix.screens.numero_telefone.NumeroTelefoneActivity
import ralvirix.voceqpad.com.br.ralvirix.util.AutenticacaoHelper
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class CadastroActivityTest {

    /**
     * JUnit creates a new instance for each test method, so each test gets its own server and
     * freshly set URL properties.
     */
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

        // Peeking does not consume the started intent, so nextStartedActivityForResult on the next
        // line still returns it.
        esperar { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val telefone = shadowOf(activity).nextStartedActivityForResult
        assertEquals(NumeroTelefoneActivity::class.java.name, telefone.intent.component!!.className)
        assertTrue(AutenticacaoHelper.usuarioLogado(activity))
        // The digits typed into the CPF field are saved with dots and a dash.
        assertEquals("529.982.247-25", AutenticacaoHelper.obterUsuario(activity).cpf)

        // receiveResult delivers RESULT_OK to onActivityResult with the request code the phone
        // screen was started with.
        shadowOf(activity).receiveResult(telefone.intent, Activity.RESULT_OK, null)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    // ImageView.setImageURI of a file decodes it from a file descriptor, which legacy graphics cannot.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPhotoPickedAtRegistrationIsUploaded() {
        val activity = Robolectric.buildActivity(CadastroActivity::class.java).setup().get()
        // Tapping the photo starts an Activity for result, which is taken as the gallery.
        activity.findViewById<View>(R.id.iv_foto).performClick()
        val galeria = shadowOf(activity).nextStartedActivityForResult
        val foto = File(activity.cacheDir, "foto.png")
        // A 3×2 PNG written to cacheDir serves as the picked image, and its file Uri is returned
        // as the result's data.
        foto.outputStream().use { Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(activity).receiveResult(galeria.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(foto)))

        // The server keeps its first upload as foto-1.
        esperar { URL(server.baseUrl() + "img/foto-1").readBytes().contentEquals(foto.readBytes()) }
    }
}
