/*
 * Top-level helpers drive the card registration screen one step at a time. entrar logs in through
 * ApiClient and stores the session. digitarNumero types the card number and pauses for the BIN
 * look-up. proximo taps next and advances the looper clock. ateCpf walks through number, name,
 * expiry and CVV. Each test starts a stub server, logs in as Ana and builds the screen with an
 * empty Intent. The tests cover a card the gateway accepts, one it refuses, the validation
 * messages, and the brand picker for an unknown number.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.cadastro_cartoes

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

import java.util.concurrent.TimeUnit

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.StubServers
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.LoginRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.CadastroUsuarioResponse
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.util.AutenticacaoHelper
import stubs.server.StubServer

/** Signs in through the stub backend and keeps the session as the app does. */
fun entrar(email: String, senha: String) {
    val app = RuntimeEnvironment.getApplication()
    // The error listener does nothing, so a failed login leaves usuario null and the `!!` below
    // throws.
    var usuario: CadastroUsuarioResponse? = null
    ApiClient().apply { init(app) }.efetuarLogin(LoginRequest(email, senha), { usuario = it }, {})
    StubServers.idleUntil { usuario != null }
    // Stores the returned id and token the way the app keeps a session, so screens built later see
    // a logged-in user.
    AutenticacaoHelper.autenticar(app, usuario!!.usuarioId, usuario!!.authenticationToken)
}

/**
 * Appending one character at a time fires text watchers once per keystroke, as typing does.
 * setText replaces the text in a single change. For example, "1230" reaches the expiry field as 1,
 * 2, 3, 0.
 */
fun EditText.digitar(texto: String) = texto.forEach { append(it.toString()) }

fun CadastroCartoesActivity.texto(id: Int) = findViewById<TextView>(id).text.toString()

fun CadastroCartoesActivity.proximo() {
    findViewById<Button>(R.id.bt_next).performClick()
    // idleMainLooper with 800 ms moves the paused looper's clock forward and runs tasks due within
    // that time, which a plain idle() would leave waiting.
    ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS)
}

/** Types the number key by key, waiting after the 7th digit for the brand of the gateway's BIN look-up. */
fun CadastroCartoesActivity.digitarNumero(digitos: String) {
    val numero = findViewById<EditText>(R.id.text_number)
    // The first six digits go in without waiting.
    digitos.take(6).forEach { numero.append(it.toString()) }
    // The hint is cleared so the wait below can only pass after the screen sets it again.
    findViewById<TextView>(R.id.text_card_data).hint = ""
    numero.append(digitos[6].toString())
    // The wait stops when the hint is back to "MM/AA" or when the card front has left its initial
    // background color. Either one shows that the look-up answered.
    StubServers.idleUntil {
        findViewById<TextView>(R.id.text_card_data).hint == "MM/AA" ||
            findViewById<CardView>(R.id.card_view_frente).cardBackgroundColor.defaultColor != 0xFFE2E2E2.toInt()
    }
    // The remaining digits are typed after the look-up has answered.
    digitos.drop(7).forEach { numero.append(it.toString()) }
}

/** Number (Visa), name, expiry and CVV, up to the CPF step. */
fun CadastroCartoesActivity.ateCpf(numero: String = "4012888888881881") {
    digitarNumero(numero)
    findViewById<EditText>(R.id.text_nome).setText("Ana Souza")
    proximo()
    // Typed key by key, "1230" becomes month 12 of year 30, a date that has not passed.
    findViewById<EditText>(R.id.text_data).digitar("1230")
    proximo()
    findViewById<EditText>(R.id.text_cvv).setText("123")
    proximo()
}

@RunWith(RobolectricTestRunner::class)
class CadastroCartoesActivityTest {

    private lateinit var server: StubServer
    private lateinit var activity: CadastroCartoesActivity

    @Before
    fun setUp() {
        server = StubServers.start()
        entrar("ana@example.com", "senha123")
        // The empty Intent starts the screen with no extras.
        activity = Robolectric.buildActivity(CadastroCartoesActivity::class.java, Intent()).setup().get()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun aValidCardIsTokenisedAtTheGatewayAndRegistered() {
        activity.ateCpf()
        // The preview shows the typed name in upper case.
        assertEquals("ANA SOUZA", activity.texto(R.id.text_card_nome))
        activity.findViewById<EditText>(R.id.text_cpf).setText("52998224725")

        activity.findViewById<Button>(R.id.button_cadastrar).performClick()
        // The screen finishes once the card is tokenised and registered, so the wait ends on
        // isFinishing.
        StubServers.idleUntil { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun aCardTheGatewayRefusesIsLoggedAndReported() {
        // Same number with another last digit, which the stub gateway refuses.
        activity.ateCpf("4012888888881882")
        activity.findViewById<EditText>(R.id.text_cpf).setText("52998224725")

        activity.findViewById<Button>(R.id.button_cadastrar).performClick()
        // snackbar_text does not exist until a snackbar shows, so a non-null lookup ends the wait.
        StubServers.idleUntil { activity.findViewById<TextView>(R.id.snackbar_text) != null }

        // The message carries the same four leading spaces that BaseActivityTest checks.
        assertEquals("    Dados inválidos do cartão", activity.texto(R.id.snackbar_text))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aShortNumberAnExpiredDateAndAWrongCpfShowTheirMessages() {
        // Eight digits are too few, so proximo leaves the screen on the number step with an error.
        activity.findViewById<EditText>(R.id.text_number).setText("4012 8888")
        activity.proximo()
        assertEquals("Digite todos os números estampados no cartão", activity.texto(R.id.text_erro))

        // A new screen replaces the one stuck at the number step.
        activity = Robolectric.buildActivity(CadastroCartoesActivity::class.java, Intent()).setup().get()
        activity.digitarNumero("4012888888881881")
        activity.findViewById<EditText>(R.id.text_nome).setText("Ana Souza")
        activity.proximo()
        val data = activity.findViewById<EditText>(R.id.text_data)
        val proximo = activity.findViewById<Button>(R.id.bt_next)
        // "0120" reads as month 01 of year 20, which has passed, so next stays enabled after the
        // error.
        data.digitar("0120")
        proximo.performClick()
        assertEquals("Data inválida", activity.texto(R.id.text_erro))
        assertTrue(proximo.isEnabled)

        // The field is cleared first so the new digits do not append to the old date.
        data.setText("")
        data.digitar("1230")
        proximo.performClick()
        // A valid date disables next while the step changes, and the 800 ms idle that follows lets
        // the change finish.
        assertFalse(proximo.isEnabled)
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS)
        activity.findViewById<EditText>(R.id.text_cvv).setText("123")
        activity.proximo()
        // Only the last check digit differs from the valid CPF used above. The message and the
        // disabled button follow from typing alone, with no tap.
        activity.findViewById<EditText>(R.id.text_cpf).setText("52998224724")
        assertEquals("CPF inválido", activity.texto(R.id.text_erro))
        assertFalse(activity.findViewById<Button>(R.id.button_cadastrar).isEnabled)
    }

    @Test
    fun anUnknownBrandOpensTheBrandPicker() {
        // An all-nines number matches no brand, so the picker dialog opens after the look-up.
        activity.digitarNumero("9999999999999999")

        val dialogo = ShadowDialog.getLatestDialog()
        assertTrue(dialogo.isShowing)
        val bandeiras = dialogo.findViewById<RecyclerView>(R.id.recycler_bandeiras)
        // Under Robolectric the dialog's list has no children until it is measured and laid out.
        // Measuring with 0 specs is unspecified, and the 1000×200 layout creates the first row so
        // getChildAt(0) exists.
        bandeiras.measure(0, 0)
        bandeiras.layout(0, 0, 1000, 200)
        bandeiras.getChildAt(0).findViewById<View>(R.id.linear_view).performClick()
        dialogo.findViewById<Button>(R.id.bt_ok).performClick()

        assertFalse(dialogo.isShowing)
        // The name field being shown means the screen moved on to the name step once a brand was
        // chosen.
        assertTrue(activity.findViewById<EditText>(R.id.text_nome).isShown)
    }
}
