/*
 * Checks the coupon screen for a signed-in user. The list loads empty from the stub server. An
 * unknown code is refused with a snackbar and leaves the list unchanged, and a known code adds one
 * row. Each step waits on the visible result rather than a fixed delay, since the answers come
 * from the server.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.cupom

import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.StubServers
import ralvirix.voceqpad.com.br.ralvirix.screens.cupom.view.CupomActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.login.entrar

@RunWith(RobolectricTestRunner::class)
class CupomActivityTest {

    /**
     * A new test instance, and so a new server, exists for each test.
     */
    private val server = StubServers.start()

    @After
    fun pararServidor() = server.stop()

    @Test
    fun aKnownCodeJoinsTheListAndAnUnknownOneIsRefused() {
        entrar("ana@example.com", "senha123")
        val cupom = Robolectric.buildActivity(CupomActivity::class.java).setup().get()
        val lista = cupom.findViewById<ListView>(R.id.list_cupons)
        // Waits for the adapter to be set before counting; this user starts with no coupons.
        StubServers.idleUntil { lista.adapter != null }
        assertEquals(0, lista.adapter.count)

        cupom.findViewById<EditText>(R.id.edit_cupom).setText("NAOEXISTE")
        cupom.findViewById<View>(R.id.bt_adicionar_cupom).performClick()
        StubServers.idleUntil { cupom.findViewById<TextView>(R.id.snackbar_text) != null }
        assertEquals("    Cupom inválido.", cupom.findViewById<TextView>(R.id.snackbar_text).text.toString())
        // The refusal must not add a row, so the count stays 0.
        assertEquals(0, lista.adapter.count)

        cupom.findViewById<EditText>(R.id.edit_cupom).setText("BEMVINDO10")
        cupom.findViewById<View>(R.id.bt_adicionar_cupom).performClick()
        // The wait ends only when exactly one row is shown.
        StubServers.idleUntil { lista.adapter.count == 1 }
        // Rows are maps, and the added coupon's "nome" comes from the server's entry for
        // BEMVINDO10.
        assertEquals("Boas-vindas", (lista.adapter.getItem(0) as Map<*, *>)["nome"])
    }
}
