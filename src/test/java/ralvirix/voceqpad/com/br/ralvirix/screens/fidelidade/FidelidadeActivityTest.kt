/*
 * Tests the card and level screens with two stub users. The first user's card lists prizes, and
 * its level screen opens from a button. The second user has no cards and gets the empty state on
 * both screens. Every check waits with esperar on a condition about what is shown, since the data
 * arrives from the server.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.fidelidade

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.StubServers
import ralvirix.voceqpad.com.br.ralvirix.screens.fidelidade_boost.FidelidadeBoostActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.login.entrar
import ralvirix.voceqpad.com.br.ralvirix.screens.login.esperar

@RunWith(RobolectricTestRunner::class)
class FidelidadeActivityTest {

    /**
     * JUnit makes a new instance per test, so each test has its own server.
     */
    private val server = StubServers.start()

    @After
    fun pararServidor() = server.stop()

    private fun texto(linha: View, id: Int) = linha.findViewById<TextView>(id).text.toString()

    @Test
    fun theCardOfTheStoreOrderedFromShowsItsPrizesAndTheLevelScreenTheUsersLevel() {
        entrar("ana@example.com", "senha123")
        val fidelidade = Robolectric.buildActivity(FidelidadeActivity::class.java).setup().get()
        val lista = fidelidade.findViewById<RecyclerView>(R.id.recycler_premios)
        // childCount counts laid-out child views, not adapter items; 3 children means rows 1 and 2
        // below exist.
        esperar { lista.childCount == 3 }

        assertEquals("Pudim grátis", texto(lista.getChildAt(1), R.id.text_nome_premio))
        // Row 1 shows the ready message, while row 2 shows progress as stamps of total, here 120
        // of 150.
        assertEquals("Prêmio disponível!", texto(lista.getChildAt(1), R.id.text_selos_premio))
        assertEquals("120 de 150 selos", texto(lista.getChildAt(2), R.id.text_selos_premio))
        // The level button is shown for a user who has a card.
        assertEquals(View.VISIBLE, fidelidade.findViewById<View>(R.id.bt_nivel).visibility)

        fidelidade.findViewById<View>(R.id.bt_nivel).performClick()
        // The level screen is built from the intent the button started.
        val nivel = Robolectric.buildActivity(FidelidadeBoostActivity::class.java, shadowOf(fidelidade).nextStartedActivity).setup().get()
        esperar { nivel.findViewById<TextView>(R.id.tv_nivel).text.toString() == "Prata" }
        assertEquals("Ana Souza", nivel.findViewById<TextView>(R.id.tv_nome).text.toString())
        // The stamp count, 120, matches the one shown in row 2.
        assertEquals("120", nivel.findViewById<TextView>(R.id.tv_nr_selos).text.toString())
    }

    @Test
    fun theLevelCardOfAUserWithNoCardsOpensNothing() {
        entrar("bruno@example.com", "senha456")
        val nivel = Robolectric.buildActivity(FidelidadeBoostActivity::class.java).setup().get()
        esperar { nivel.findViewById<View>(R.id.relative_vazio).visibility == View.VISIBLE }

        // With no cards, tapping the level bar leaves the background view hidden.
        nivel.findViewById<View>(R.id.card_nivel_barra).performClick()
        assertEquals(View.GONE, nivel.findViewById<View>(R.id.view_background).visibility)
    }

    @Test
    fun aUserWithoutOrdersSeesTheEmptyState() {
        entrar("bruno@example.com", "senha456")
        val fidelidade = Robolectric.buildActivity(FidelidadeActivity::class.java).setup().get()
        esperar { fidelidade.findViewById<View>(R.id.relative_vazio).visibility == View.VISIBLE }
        // No rows sit behind the empty state.
        assertEquals(0, fidelidade.findViewById<RecyclerView>(R.id.recycler_premios).adapter!!.itemCount)
    }
}
