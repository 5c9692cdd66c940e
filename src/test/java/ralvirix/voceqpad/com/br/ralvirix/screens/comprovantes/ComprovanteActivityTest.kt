/*
 * Robolectric tests of the receipt screen, fed with orders placed for real against a stub server
 * through the shared fazerPedido helper. Each test places an order, opens ComprovanteActivity with
 * the reply as an extra, and waits for the reply's screen to appear. The card and quantity choose
 * the outcome: card 1 with 2 units is approved, 13 units is held by the anti-fraud check, and card
 * 99 is refused. A new server is started for each test instance and stopped after each test.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.comprovantes

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.airbnb.lottie.LottieAnimationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowChoreographer
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.StubServers
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.AdicionarPedidoRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.ProdutosItemRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.PedidoResponse
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.screens.login.entrar

/** Ana (logged in) orders two (or [quantidade]) "Misto quente" to take away at store 1, as the cart sends it. */
fun fazerPedido(tipoPagamento: Int, cartaoId: Int, quantidade: Int = 2): PedidoResponse {
    // Logs in first, because the order is placed as Ana.
    entrar("ana@example.com", "senha123")
    val context = RuntimeEnvironment.getApplication()
    // Filled by the success callback; errors are rethrown instead of being ignored.
    var resposta: PedidoResponse? = null
    val item = ProdutosItemRequest(produtoId = 102, codigo = 102, quantidade = quantidade, acompanhamentos = arrayListOf())
    ApiClient().apply { init(context) }.adicionarPedido(AdicionarPedidoRequest(produtosItem = arrayListOf(item),
        cartaoId = cartaoId, estabelecimentoId = 1, tipoPagamento = tipoPagamento, modalidadeRetiradaId = 2),
        { resposta = it }, { throw it })
    // Returns only after the reply has arrived; the !! cannot fail once the wait has ended.
    StubServers.idleUntil { resposta != null }
    return resposta!!
}

@RunWith(RobolectricTestRunner::class)
class ComprovanteActivityTest {

    /**
     * JUnit makes a new instance for each test, so this initializer starts a separate server for
     * every test.
     */
    private val server = StubServers.start()

    @After
    fun pararServidor() = server.stop()

    private fun abrir(pedido: PedidoResponse) = Robolectric.buildActivity(ComprovanteActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ComprovanteActivity::class.java).putExtra(ComprovanteActivity.PEDIDO_RESPONSE, pedido))
        .setup().get()

    @Test
    fun aCardOrdersReceiptIsShown() {
        val comprovante = abrir(fazerPedido(tipoPagamento = 1, cartaoId = 1))
        StubServers.idleUntil { comprovante.findViewById<View>(R.id.layout_comprovante).visibility == View.VISIBLE }

        assertEquals("Cantina Centro", comprovante.findViewById<TextView>(R.id.text_estabelecimento_comprovante).text.toString())
        assertEquals("Pagamento aprovado", comprovante.findViewById<TextView>(R.id.text_status_pagamento).text.toString())
        val item = comprovante.findViewById<LinearLayout>(R.id.layout_itens_comprovante).getChildAt(0) as TextView
        // Two is the default quantity, so the first item line starts "2x".
        assertTrue(item.text.startsWith("2x Misto quente"))
    }

    @Test
    fun anOrderTheAntiFraudCheckHoldsIsConfirmedFromItsReceipt() {
        // Thirteen units instead of two is the order the anti-fraud check holds in this test.
        val pedido = fazerPedido(tipoPagamento = 1, cartaoId = 1, quantidade = 13)
        val comprovante = abrir(pedido)
        StubServers.idleUntil { comprovante.supportFragmentManager.findFragmentByTag("antifraude") != null }
        val aviso = comprovante.supportFragmentManager.findFragmentByTag("antifraude") as DialogFragment
        aviso.requireDialog().findViewById<View>(R.id.bt_aviso_antifraude_aux).performClick()

        var disponivel = true
        val apiClient = ApiClient().apply { init(comprovante) }
        // Each check sends a new request. The flag starts true and is set false only when a reply
        // reports the order no longer pending, and errors are ignored.
        StubServers.idleUntil {
            apiClient.verificarAvisoAntiFraude(pedido.comandaBalcaoId, { disponivel = it.disponivel }, { })
            !disponivel
        }
        assertFalse(disponivel)
    }

    @Test
    fun aRefusedOrderShowsItsReasonAndTryAgainGoesBack() {
        // The refused screen's animation replays itself on every end: frames must wait for the clock, or idling never
        // ends, and it is stopped, or its frames run on in the next test's looper.
        ShadowChoreographer.setPaused(true)
        val comprovante = abrir(fazerPedido(tipoPagamento = 1, cartaoId = 99))
        // Stopping the animation keeps it from replaying into later tests.
        comprovante.findViewById<LottieAnimationView>(R.id.animation_view_icon).cancelAnimation()
        // The refusal layout is inflated once the reply has been handled, so the reason view
        // exists only from then on.
        StubServers.idleUntil { comprovante.findViewById<TextView>(R.id.tx_motivo) != null }

        assertEquals("NÃO CONSEGUIMOS EFETUAR SEU PAGAMENTO", comprovante.findViewById<TextView>(R.id.tx_title).text.toString())
        assertEquals("Escolha outro cartão ou cadastre-o novamente.", comprovante.findViewById<TextView>(R.id.tx_motivo).text.toString())
        comprovante.findViewById<View>(R.id.textview_tentar_novamente).performClick()
        // "Try again" closes the receipt, returning to the screen below it.
        assertTrue(comprovante.isFinishing)
    }
}
