/*
 * Tests the login screen's e-mail and Google paths against a stub server. abrirLogin starts the
 * server and opens the e-mail sheet before every test. clicar clicks a view and then idles the
 * main looper, digitar types into the EditText inside a CustomEditText, and snackbar reads the
 * snackbar text or null. The tests cover a wrong and then a right password, checks made on the
 * device before any request, a password reset, an account that must type an e-mailed code and
 * choose a new password, and Google sign-in through a faked activity result. A successful login
 * shows up as the activity finishing and AutenticacaoHelper returning the stored user.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.login

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.StubServers
import ralvirix.voceqpad.com.br.ralvirix.screens.cadastro.CompletarCadastro.CompletarCadastroActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.login.dialog.ValidationPasswordDialogFragment
import ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.enum_.InfoType
import ralvirix.voceqpad.com.br.ralvirix.util.AutenticacaoHelper
import ralvirix.voceqpad.com.br.ralvirix.views.CustomEditText
import stubs.server.StubServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    private lateinit var server: StubServer
    private lateinit var activity: LoginActivity

    @Before
    fun abrirLogin() {
        server = StubServers.start()
        activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        clicar(R.id.bt_entrar_email)
    }

    @After
    fun pararServidor() = server.stop()

    private fun clicar(id: Int) {
        activity.findViewById<View>(id).performClick()
        // Idling runs the work the click posted, such as showing a sheet, before the test reads
        // any views.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun digitar(id: Int, texto: String) = activity.findViewById<CustomEditText>(id).editText.setText(texto)

    /**
     * This is null while no snackbar is shown, which is what esperar polls for.
     */
    private fun snackbar() = activity.findViewById<TextView>(R.id.snackbar_text)?.text?.toString()

    @Test
    fun aWrongPasswordIsRefusedAndTheRightOneLogsIn() {
        digitar(R.id.edit_email, "ana@example.com")
        digitar(R.id.edit_senha, "errada")
        clicar(R.id.bt_logar)
        esperar { snackbar() != null }
        // The leading spaces are part of the shown text, so the comparison is exact.
        assertEquals("    E-mail ou senha inválidos.", snackbar())
        // A refused login stores no user.
        assertFalse(AutenticacaoHelper.usuarioLogado(activity))

        digitar(R.id.edit_senha, "senha123")
        clicar(R.id.bt_logar)
        // The activity finishes only once the login succeeds.
        esperar { activity.isFinishing }
        assertEquals("Ana", AutenticacaoHelper.obterUsuario(activity).nome)
    }

    @Test
    fun aMalformedEmailAndAnEmptyPasswordAreRefusedBeforeAnyRequest() {
        digitar(R.id.edit_email, "ana@example")
        clicar(R.id.bt_logar)

        // Both field errors are present right after the click, with no wait on the server.
        assertEquals("E-mail inválido", activity.findViewById<CustomEditText>(R.id.edit_email).editText.error)
        assertEquals("Informe a senha", activity.findViewById<CustomEditText>(R.id.edit_senha).editText.error)
    }

    @Test
    fun aForgottenPasswordIsSentAgain() {
        clicar(R.id.bt_esqueci_senha)
        // Advances the clock one second so the sheet's delay passes before the test types into it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        digitar(R.id.edit_email, "ana@example.com")
        clicar(R.id.bt_enviar)

        esperar { activity.findViewById<TextView>(R.id.text_newpass).text.isNotEmpty() }
        assertEquals("Enviamos uma nova senha para o seu email.", activity.findViewById<TextView>(R.id.text_newpass).text)
    }

    /**
     * Returns the resumed dialog for the given step. Dialogs for other steps, or ones not yet
     * resumed, are skipped.
     */
    private fun dialogo(tipo: InfoType): ValidationPasswordDialogFragment? =
        activity.supportFragmentManager.fragments.filterIsInstance<ValidationPasswordDialogFragment>()
            .firstOrNull { it.arguments?.get(ValidationPasswordDialogFragment.INFO_TYPE_UI) == tipo && it.isResumed }

    @Test
    fun anAccountMadeOutsideTheAppTypesTheEmailCodeChoosesAPasswordAndLogsIn() {
        digitar(R.id.edit_email, "carla@example.com")
        digitar(R.id.edit_senha, "qualquer")
        clicar(R.id.bt_logar)

        // For this account the login does not finish but opens the code-entry dialog.
        esperar { dialogo(InfoType.TO_INPUT_SMS_CODE) != null }
        val codigo = dialogo(InfoType.TO_INPUT_SMS_CODE)!!.requireView()
        // The stub records the code it sent to this e-mail, and the test types it digit by digit
        // below.
        val enviado = server.codigoEnviado("carla@example.com")
        // No second code while the first 30 s countdown runs.
        codigo.findViewById<View>(R.id.tv_resend_code).performClick()
        // A real sleep gives any resend request time to reach the server before the stored code is
        // compared again.
        Thread.sleep(500)
        assertEquals(enviado, server.codigoEnviado("carla@example.com"))

        // The first six EditTexts in layout order are the digit boxes, and each one gets one digit
        // of the code.
        val caixas = codigo.todas(EditText::class.java).take(6)
        // No button is pressed after the last digit, so filling the boxes is expected to move on
        // to the password step by itself.
        enviado.forEachIndexed { i, digito -> caixas[i].setText(digito.toString()) }

        esperar { dialogo(InfoType.TO_INPUT_PASSWORD) != null }
        val senha = dialogo(InfoType.TO_INPUT_PASSWORD)!!.requireView()
        senha.findViewById<EditText>(R.id.et_password).setText("nova123")
        senha.findViewById<EditText>(R.id.et_confirm).setText("outra")
        // single fails if the password dialog has anything other than exactly one button.
        senha.todas(Button::class.java).single().performClick()
        // Passwords that do not match are refused with a toast before any request.
        assertEquals("Valores informados não são iguais. Digite e confirme a senha.", ShadowToast.getTextOfLatestToast())

        senha.findViewById<EditText>(R.id.et_confirm).setText("nova123")
        senha.todas(Button::class.java).single().performClick()
        esperar { activity.isFinishing }
        // Her account has no CPF yet, so the log in goes on to complete it.
        assertEquals(CompletarCadastroActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals("carla@example.com", AutenticacaoHelper.obterUsuario(activity).email)
    }

    @Test
    fun aGoogleAccountLogsIn() {
        clicar(R.id.bt_entrar_google)
        val pedido = shadowOf(activity).nextStartedActivityForResult
        val conta = GoogleSignInAccount("google-ana", "token-ana", "ana@example.com", "Ana", "Souza", null)
        // receiveResult delivers the faked sign-in result to the activity, with the account under
        // GoogleSignIn.EXTRA_ACCOUNT.
        shadowOf(activity).receiveResult(pedido.intent, Activity.RESULT_OK, Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, conta))

        esperar { activity.isFinishing }
        // The stub maps this Google account to user id 1.
        assertEquals(1, AutenticacaoHelper.obterUsuario(activity).usuarioId)
    }
}
