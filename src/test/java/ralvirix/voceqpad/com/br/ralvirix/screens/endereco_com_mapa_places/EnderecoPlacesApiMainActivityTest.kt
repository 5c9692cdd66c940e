/*
 * Tests the places-based address picker. The first test types a search with location already
 * permitted, waits for matching rows and lays them out. It then picks one and follows the started
 * intent into the complement screen. The second test checks the permission request on a first
 * launch while the address lookup fails. The third confirms the map point as a guest, checks the
 * address kept on the device, and checks that the picker finishes once the complement screen's
 * result comes back.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.endereco_com_mapa_places

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.StubServers
import ralvirix.voceqpad.com.br.ralvirix.StubServers.idleUntil
import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco
import ralvirix.voceqpad.com.br.ralvirix.data.source.local.EnderecoLocalDB
import ralvirix.voceqpad.com.br.ralvirix.screens.endereco_com_mapa_complemento.EnderecoComMapaComplementoActivity
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class EnderecoPlacesApiMainActivityTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServers.start()
    }

    @After
    fun tearDown() {
        System.clearProperty("voceqpad.location")
        server.stop()
    }

    @Test
    fun searchAsYouTypeListsMatchesAndPickingOneFillsTheComplementScreen() {
        // Location already allowed, so no permission request comes before the complement screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // IsEdicao 5 is the value the map screen sends for a new address from the current
        // location.
        val activity = Robolectric.buildActivity(EnderecoPlacesApiMainActivity::class.java,
            Intent().putExtra("IsEdicao", 5)).setup().get()

        // Setting the text alone starts the search; no button is pressed.
        activity.findViewById<EditText>(R.id.et_busca).setText("paulista 1000")
        val lista = activity.findViewById<RecyclerView>(R.id.recycler_enderecos)
        idleUntil { (lista.adapter?.itemCount ?: 0) > 0 }
        // Layout at a fixed size creates the row views read below.
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        lista.layout(0, 0, 1080, 1920)
        val linha = lista.findViewHolderForAdapterPosition(0)!!.itemView
        // Only the prefixes are fixed by the test: the title begins with the street and a comma,
        // the description with the district.
        assertTrue(linha.findViewById<TextView>(R.id.txtTitle).text.startsWith("Avenida Paulista,"))
        assertTrue(linha.findViewById<TextView>(R.id.txtDescription).text.startsWith("Bela Vista, "))

        linha.performClick()
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = shadowOf(activity).nextStartedActivity
        // The picked place travels as a serialized Endereco under "Endereco".
        val endereco = intent.getSerializableExtra("Endereco") as Endereco
        // A tolerance of 0.0001 degrees, about 11 m of latitude, absorbs the conversion of
        // latitude to Double.
        assertEquals(-23.5629, endereco.latitude!!.toDouble(), 0.0001)

        val complemento = Robolectric.buildActivity(EnderecoComMapaComplementoActivity::class.java, intent).setup().get()
        assertEquals("Avenida Paulista", complemento.findViewById<TextView>(R.id.txt_title).text.toString())
        // Trimmed so only the number itself is compared, not surrounding spaces.
        assertEquals("1000", complemento.findViewById<EditText>(R.id.et_numero).text.trim().toString())
    }

    @Test
    fun aFirstLaunchAsksForTheLocationPermissionAndOutlivesAFailedAddressLookup() {
        System.setProperty("voceqpad.url.geocode", "http://127.0.0.1:1/geocode")
        val activity = Robolectric.buildActivity(EnderecoPlacesApiMainActivity::class.java).setup().get()
        // Idling runs the startup work, including the failing lookup, before the permission
        // request is read.
        shadowOf(Looper.getMainLooper()).idle()
        // No permission was granted in this test, so the screen asks for fine location first.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
    }

    @Test
    fun aGuestConfirmingTheMapPointKeepsTheAddressWithItsStateAndLeavesThePicker() {
        // The centre of Campinas, a city of the state of São Paulo.
        System.setProperty("voceqpad.location", "-22.9050,-47.0600")
        val activity = Robolectric.buildActivity(EnderecoPlacesApiMainActivity::class.java).setup().get()
        // The title fills in once the fixed location has been turned into an address.
        idleUntil { activity.findViewById<TextView>(R.id.txt_title).text.isNotEmpty() }
        activity.findViewById<View>(R.id.bt_confirmar).performClick()
        // Confirming starts the complement screen for a result, and that request is kept to answer
        // it later.
        val pedido = shadowOf(activity).nextStartedActivityForResult
        val complemento = Robolectric.buildActivity(EnderecoComMapaComplementoActivity::class.java, pedido.intent).setup().get()
        complemento.findViewById<EditText>(R.id.et_numero).setText("120")
        complemento.findViewById<View>(R.id.relative_salvar).performClick()

        // single() fails unless exactly one address was stored on the device, as a guest's is.
        val salvo = EnderecoLocalDB(complemento).retornaEnderecos().single()
        // Comparing pairs checks city and state in one assertion, so a failure shows both.
        assertEquals("Campinas" to "São Paulo", salvo.cidade to salvo.estado)
        // Returning the complement screen's result makes the picker finish.
        shadowOf(activity).receiveResult(pedido.intent, shadowOf(complemento).resultCode, shadowOf(complemento).resultIntent)
        assertTrue(activity.isFinishing)
    }
}
