/*
 * Shows that PedidoLocalDB and EnderecoLocalDB write the same storage that SharedLocalBD reads.
 * Cart items added through one come back in order, are totalled, and can be removed through the
 * other. A selected address, with an id set later, is read back while the saved address list stays
 * empty. Every write uses a new instance, so the data lives in storage and not in the object.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.source.local

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

import ralvirix.voceqpad.com.br.ralvirix.data.view_model.EnderecoViewModel
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.PedidoItemViewModel
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD

@RunWith(RobolectricTestRunner::class)
class LocalStorageTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun theCartReadsAndRemovesTheItemsTheKiloScreenWrote() {
        PedidoLocalDB(context).adicionarItemPedido(PedidoItemViewModel().apply { produtoNome = "Prato"; quantidade = 2; preco = 10.0 })
        PedidoLocalDB(context).adicionarItemPedido(PedidoItemViewModel().apply { produtoNome = "Suco"; quantidade = 1; preco = 5.0 })

        // The `!!` asserts that reading the cart gives a list and not null once items exist.
        val pedidos = SharedLocalBD.retornarPedidos(context)!!
        assertEquals(listOf("Prato", "Suco"), pedidos.map { it.produtoNome })
        // Price times quantity, summed: 2 × 10.0 + 1 × 5.0 = 25.0.
        assertEquals(25.0, SharedLocalBD.getTotalCarrinho(context), 0.001)

        // Removing the first returned item leaves only "Suco", so removal finds the stored item
        // that matches the one passed.
        SharedLocalBD.removerPedidoItem(context, pedidos[0])
        assertEquals(listOf("Suco"), SharedLocalBD.retornarPedidos(context)!!.map { it.produtoNome })
    }

    @Test
    fun theSelectedAddressOutlivesTheInstanceAndTakesTheServerId() {
        EnderecoLocalDB(context).setEnderecoSelecionado(
            EnderecoViewModel("Rua A", "10", "01000-000", "Centro", "São Paulo", "SP", "Brasil", "", "", 1, -23.5, -46.6))
        // The id is set through a separate instance after the selection, yet the selected address
        // read back carries 42.
        EnderecoLocalDB(context).setEnderecoSelecionadoId(42)

        val selecionado = SharedLocalBD.getEnderecoSelecionado(context)!!
        assertEquals("Rua A", selecionado.rua)
        assertEquals(42, selecionado.enderecoId)
        // Selecting an address does not add it to the list of saved addresses.
        assertTrue(EnderecoLocalDB(context).retornaEnderecos().isEmpty())
    }
}
