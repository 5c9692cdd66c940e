/*
 * Checks the order history's paging end to end against the local test server. It logs in and
 * places ten orders through ApiClient so that the account holds eleven, then opens the history
 * screen. The first load must show ten rows with the more button visible. A click must add the
 * eleventh row and hide the button, and tapping that row must open the receipt screen for its
 * order.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.pedidos

import android.view.View
import android.widget.ListView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.StubServers
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.AdicionarPedidoRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.ProdutosItemRequest
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.screens.comprovantes.ComprovanteActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.login.entrar

@RunWith(RobolectricTestRunner::class)
class PedidosActivityTest {

    private val server = StubServers.start()

    @After
    fun pararServidor() = server.stop()

    @Test
    fun theSecondPageBringsTheOrdersAfterTheFirstTen() {
        entrar("ana@example.com", "senha123")
        val apiClient = ApiClient().apply { init(RuntimeEnvironment.getApplication()) }
        var feitos = 0
        // Ten more take-away orders of a soda, so the history has eleven.
        repeat(10) {
            apiClient.adicionarPedido(AdicionarPedidoRequest(estabelecimentoId = 1, modalidadeRetiradaId = 2, tipoPagamento = 1, cartaoId = 1,
                produtosItem = arrayListOf(ProdutosItemRequest(produtoId = 111, quantidade = 1, acompanhamentos = arrayListOf()))), { feitos++ }, { })
            // Each order waits for its success callback before the next one is sent, so the ten
            // requests finish one after another; after the third repeat, for example, feitos must
            // have reached 3.
            StubServers.idleUntil { feitos == it + 1 }
        }

        val pedidos = Robolectric.buildActivity(PedidosActivity::class.java).setup().get()
        val lista = pedidos.findViewById<ListView>(R.id.list_pedidos)
        // The adapter is set only once the first page arrives from the server, so waiting for it
        // to be non-null avoids reading a missing adapter.
        StubServers.idleUntil { lista.adapter != null }
        assertEquals(10, lista.adapter.count)
        assertEquals(View.VISIBLE, pedidos.findViewById<View>(R.id.bt_mais).visibility)

        pedidos.findViewById<View>(R.id.bt_mais).performClick()
        StubServers.idleUntil { lista.adapter.count == 11 }
        // Item 10 is the eleventh row, the only order not added above, so it is recognised by its
        // order number.
        assertTrue((lista.adapter.getItem(10) as Map<*, *>)["texto"].toString().startsWith("Pedido 500 de 01/03/2024"))
        assertEquals(View.GONE, pedidos.findViewById<View>(R.id.bt_mais).visibility)

        // A null view and a zero id are passed, so the screen's click handling must rely on the
        // position alone.
        lista.performItemClick(null, 10, 0)
        // nextStartedActivity takes the intent off Robolectric's queue, so it can be read only
        // once.
        val comprovante = shadowOf(pedidos).nextStartedActivity
        assertEquals(ComprovanteActivity::class.java.name, comprovante.component!!.className)
        assertEquals(500, comprovante.getIntExtra(ComprovanteActivity.COMANDA_ID, 0))
    }
}
