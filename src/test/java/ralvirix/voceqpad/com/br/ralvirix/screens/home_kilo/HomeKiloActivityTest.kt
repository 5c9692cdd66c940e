/*
 * Drives the kilo home screen in Robolectric against the stub server, feeding it scanned codes
 * through handleResult as if the camera had read them. Each test grants the camera permission,
 * builds the activity from startIntent for store 3 and waits with esperar, which runs the main
 * looper, for the screen to react. The first test checks that a look-up made after a refused one
 * shows the sheet for its own code. The second moves the clock so that an earlier look-up's
 * two-minute timer ends while a later one is running.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.home_kilo

import android.Manifest
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import com.google.zxing.Result
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.StubServers
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.screens.login.entrar
import ralvirix.voceqpad.com.br.ralvirix.screens.login.esperar
import java.time.Duration

/** The kilo screen against the hub of stubs/server (store 3's comandas: 100 open, 200 closed). */
@RunWith(RobolectricTestRunner::class)
class HomeKiloActivityTest {

    /**
     * JUnit makes a new instance for every test, so every test gets its own server, and
     * pararServidor stops it.
     */
    private val server = StubServers.start()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun pararServidor() = server.stop()

    @Test
    fun aLookUpAfterAFailedOneAnswersForItsOwnCode() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val quilo = Estabelecimento(id = 3, nome = "Quilo Campinas")
        // The activity is built before anyone logs in, so the first look-up is refused.
        val home = Robolectric.buildActivity(HomeKiloActivity::class.java, HomeKiloActivity.startIntent(app, quilo)).setup().get()

        // Logged out, the hub refuses the look-up and the screen says it could not connect.
        home.handleResult(Result("100", null, null, null))
        esperar { home.findViewById<TextView>(R.id.snackbar_text) != null }

        // The login comes only after the failure, and the next code is the closed comanda 200. The
        // closed-comanda sheet can therefore only come from the second look-up, not from a late
        // answer to the first.
        entrar("ana@example.com", "senha123")
        home.handleResult(Result("200", null, null, null))
        esperar { home.findViewById<View>(R.id.bottom_sheet_comanda_kilo_fechada).visibility == View.VISIBLE }
    }

    @Test
    fun aLookUpStartedWithinTwoMinutesOfTheLastOneIsNotCutShortByItsTimer() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        entrar("ana@example.com", "senha123")
        val quilo = Estabelecimento(id = 3, nome = "Quilo Campinas")
        val home = Robolectric.buildActivity(HomeKiloActivity::class.java, HomeKiloActivity.startIntent(app, quilo)).setup().get()
        val fundo = home.findViewById<View>(R.id.view_background)
        // Uptime is taken before the first look-up starts, so its two-minute timer is measured
        // from this point.
        val inicio = SystemClock.uptimeMillis()
        home.handleResult(Result("200", null, null, null))
        esperar { fundo.visibility == View.VISIBLE }
        // Clicking the background dismisses the sheet, so the second look-up has to show it again.
        fundo.performClick()

        // The first look-up's two minutes end 3 s into the second one, before its first answer check.
        val looper = shadowOf(Looper.getMainLooper())
        // Worked example: idling until inicio + 117 000 ms leaves the clock 3 s short of the first
        // look-up's 120 s, and the second look-up starts at that point.
        looper.idleFor(Duration.ofMillis(inicio + 117_000 - SystemClock.uptimeMillis()))
        home.handleResult(Result("200", null, null, null))
        // Four seconds runs past the old timer's end at 3 s. The background must still come up
        // afterwards, so the old timer did not end the new look-up.
        looper.idleFor(Duration.ofSeconds(4))
        esperar { fundo.visibility == View.VISIBLE }
    }
}
