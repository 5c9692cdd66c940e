/*
 * Robolectric tests of the wallet screen against a stub server. Before each test the server is
 * started and the user logged in, and the wallet is built and waited on until its card list has
 * rows. The tests then read rows back as trimmed text: a header row comes first, followed by one
 * row per card. Removing a card goes through a bottom sheet, and adding one goes through the card
 * form opened for a result, whose result the test passes back by hand.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.carteira

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetBehavior

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

import java.util.concurrent.TimeUnit

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.StubServers
import ralvirix.voceqpad.com.br.ralvirix.screens.cadastro_cartoes.CadastroCartoesActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.cadastro_cartoes.ateCpf
import ralvirix.voceqpad.com.br.ralvirix.screens.cadastro_cartoes.entrar
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class CarteiraActivityTest {

    private lateinit var server: StubServer
    private lateinit var carteira: CarteiraActivity
    private lateinit var cartoes: LinearLayout

    @Before
    fun setUp() {
        server = StubServers.start()
        // Logs in before the wallet is built, so the wallet's first requests are made as the
        // logged-in user.
        entrar("ana@example.com", "senha123")
        carteira = Robolectric.buildActivity(CarteiraActivity::class.java).setup().get()
        cartoes = carteira.findViewById(R.id.linear_cartoes)
        // The cards come from the server, so setUp returns only once at least the header row is
        // there.
        StubServers.idleUntil { cartoes.childCount > 0 }
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Every child must be a TextView, or the cast throws; trimming lets the rows be compared
     * exactly.
     */
    private fun linhas(lista: LinearLayout) = (0 until lista.childCount).map { (lista.getChildAt(it) as TextView).text.toString().trim() }

    @Test
    fun showsTheCardsByTypeTheBalanceAndStatementAndRemovesACard() {
        assertEquals(listOf("Cartões de crédito", "Visa **** 1111"), linhas(cartoes))
        assertTrue(carteira.findViewById<TextView>(R.id.text_saldo).text.contains("25,00"))
        // Two statement entries before any purchase; CarrinhoActivityTest expects three after one
        // wallet payment.
        assertEquals(2, carteira.findViewById<LinearLayout>(R.id.linear_extrato).childCount)

        // Child 0 is the header, so child 1 is the Visa row.
        cartoes.getChildAt(1).performClick()
        // Gives the sheet's animation time on the clock to reach the expanded state.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val folha = carteira.findViewById<View>(R.id.bottom_sheet_excluir_cartao)
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(folha).state)
        assertTrue(carteira.findViewById<TextView>(R.id.txt_excluir_cartao).text.contains("1111"))
        carteira.findViewById<Button>(R.id.bt_confirmar_excluir).performClick()

        // Removal is confirmed by the server, and only then does the list empty, header row
        // included.
        StubServers.idleUntil { cartoes.childCount == 0 }
        assertEquals(0, cartoes.childCount)
    }

    @Test
    fun aCardRegisteredFromTheWalletIsListed() {
        carteira.findViewById<Button>(R.id.bt_adicionar_cartao).performClick()
        val pedido = shadowOf(carteira).nextStartedActivityForResult
        val cadastro = Robolectric.buildActivity(CadastroCartoesActivity::class.java, pedido.intent).setup().get()
        // Fills the form up to the CPF field, which is typed next.
        cadastro.ateCpf()
        cadastro.findViewById<EditText>(R.id.text_cpf).setText("52998224725")
        cadastro.findViewById<Button>(R.id.button_cadastrar).performClick()
        StubServers.idleUntil { cadastro.isFinishing }

        // Only the result code is passed on, with no data, and that is enough for the wallet to
        // reload.
        shadowOf(carteira).receiveResult(pedido.intent, shadowOf(cadastro).resultCode, null)
        // Three rows: the header, the saved card and the new one.
        StubServers.idleUntil { cartoes.childCount == 3 }
        assertEquals(listOf("Cartões de crédito", "Visa **** 1111", "Visa **** 1881"), linhas(cartoes))
    }
}
