/*
 * Tests the place picker: a search is typed and submitted, the first place is picked, and the
 * loading animation shows while the address is looked up. The form then starts about 2 s later.
 * The helper pauses frame callbacks and moves the main looper's clock in small steps, so the
 * animation can be caught and cancelled before that delay runs out. Each test then either waits
 * for the form or checks that none starts.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.endereco.places

import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText

import com.airbnb.lottie.LottieAnimationView

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

import java.time.Duration

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.StubServers
import ralvirix.voceqpad.com.br.ralvirix.StubServers.idleUntil
import ralvirix.voceqpad.com.br.ralvirix.screens.endereco.CadastroEnderecoActivity
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class PlaceActivityTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServers.start()
    }

    @After
    fun tearDown() = server.stop()

    /** The picker once a search for that text is submitted and its first place is picked. */
    private fun buscar(texto: String): PlaceActivity {
        ShadowChoreographer.setPaused(true)
        val activity = Robolectric.buildActivity(PlaceActivity::class.java).setup().get()
        val entrada = activity.findViewById<EditText>(R.id.place_autocomplete_search_input)
        entrada.setText(texto)
        // Submitting with the search action, as the keyboard's search key would, starts the
        // lookup.
        entrada.onEditorAction(EditorInfo.IME_ACTION_SEARCH)

        // A picked place starts the loading animation, and the form opens 2 s later; the animation replays itself:
        // frames wait for the clock, and it is stopped before the clock moves on.
        val animacao = activity.findViewById<LottieAnimationView>(R.id.animation_view_icon)
        idleUntil {
            // Steps of 100 ms end the loop well inside the 2 s delay, so the form has not started
            // yet when the helper returns.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            animacao.visibility == View.VISIBLE
        }
        animacao.cancelAnimation()
        return activity
    }

    @Test
    fun aSubmittedSearchOpensTheAddressFormWithThatPlacesAddress() {
        val activity = buscar("faria lima 3477")
        idleUntil {
            // One-second steps let the picker's delayed start run; the peek leaves the intent
            // queued for nextStartedActivity below.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            shadowOf(activity).peekNextStartedActivity() != null
        }
        val intent = shadowOf(activity).nextStartedActivity
        // Building the form from that very intent shows that the place's address travelled in its
        // extras.
        val form = Robolectric.buildActivity(CadastroEnderecoActivity::class.java, intent).setup().get()
        assertEquals("Avenida Brigadeiro Faria Lima", form.findViewById<EditText>(R.id.et_rua).text.toString())
        assertEquals("04538-132", form.findViewById<EditText>(R.id.et_cep).text.toString())
    }

    @Test
    fun aPlacePickedWhileTheAddressLookupFailsOpensNoForm() {
        // Sends the geocode lookup to port 1 on loopback, making it fail.
        System.setProperty("voceqpad.url.geocode", "http://127.0.0.1:1/geocode")
        val activity = buscar("faria lima 3477")
        // The animation still shows, so a place was picked even though the lookup failed.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.animation_view_icon).visibility)
        // Three seconds is past the 2 s point at which a form would otherwise start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertNull(shadowOf(activity).peekNextStartedActivity())
    }
}
