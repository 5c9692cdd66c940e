/*
 * Robolectric tests that drive the cart screen against a stub server, which is started before each
 * test and stopped after it. Most tests first log in, then put items in the stored order through
 * SharedLocalBD or PedidoLocalDB, and only then build CarrinhoActivity from a hand-made
 * Estabelecimento and pickup mode, so the items are already stored when the screen is set up.
 * Replies from the server arrive asynchronously, so each test waits with StubServers.idleUntil for
 * the view that shows the reply before it taps. The tests then check the totals on screen, the
 * activity the cart starts and what is left in local storage.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.carrinho

import android.Manifest
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.Result
import java.time.Duration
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
import org.robolectric.annotation.Config
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.StubServers
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.model.ModalidadeRetirada
import ralvirix.voceqpad.com.br.ralvirix.data.model.ModalidadesRetiradaItem
import ralvirix.voceqpad.com.br.ralvirix.data.model.StatusPagamento
import ralvirix.voceqpad.com.br.ralvirix.data.model.TaxaServico
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.PedidoResponse
import ralvirix.voceqpad.com.br.ralvirix.data.source.local.PedidoLocalDB
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.EnderecoViewModel
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.PedidoItemViewModel
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.cardapio_vertical.CardapioVerticalActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.texto
import ralvirix.voceqpad.com.br.ralvirix.screens.carrinho.agendamento.AgendarEntregaBottomSheet
import ralvirix.voceqpad.com.br.ralvirix.screens.carteira.CarteiraActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.comprovantes.ComprovanteActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.cupom.view.CupomActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.home_kilo.HomeKiloActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.login.LoginPresenter
import ralvirix.voceqpad.com.br.ralvirix.screens.pedidos.PedidosActivity
import ralvirix.voceqpad.com.br.ralvirix.util.AutenticacaoHelper
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD
import ralvirix.voceqpad.com.br.ralvirix.util.formatCurrency
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class CarrinhoActivityTest {

    /**
     * Set in setUp and stopped in tearDown, so every test runs against a fresh stub server.
     */
    private lateinit var server: StubServer
    /**
     * A getter rather than a stored value, so each use reads the application Robolectric created
     * for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = StubServers.start()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Returns the view's text as a String, so assertions can compare it directly with strings
     * built by formatCurrency.
     */
    private fun CarrinhoActivity.texto(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * True only for VISIBLE: both INVISIBLE and GONE count as hidden, which lets it serve as a
     * wait condition for views shown once a reply arrives.
     */
    private fun CarrinhoActivity.visivel(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Logs in as the stub user, then waits until AutenticacaoHelper reports a logged-in user,
     * because the login reply is asynchronous; tests whose cart talks to the server call this
     * first.
     */
    private fun entrar() {
        LoginPresenter(app, null, ApiClient().apply { init(app) }).login("ana@example.com", "senha123")
        StubServers.idleUntil { AutenticacaoHelper.usuarioLogado(app) }
    }

    /** The menu's product dialog puts items in the stored order; here they go straight there. */
    private fun noCarrinho(nome: String, produtoId: Int, quantidade: Int, preco: Double) {
        // No accompaniments and empty strings in the unused fields; 2 units at 12.0 give the 24,00
        // subtotal that the coupon tests start from.
        SharedLocalBD.adicionarPedidoItem(app, PedidoItemViewModel(nome, "", produtoId, "", quantidade, arrayListOf(), preco, "",
            observacao = "", fidelidadeBeneficioId = 0, beneficioAtivo = false))
    }

    /** The first store of the stub data, with the pickup mode the menu was opened in. */
    private fun abrirCarrinho(modalidade: ModalidadesRetiradaItem): CarrinhoActivity {
        // Service fee of 10 with a maximum of 15.0, and free delivery from 80.0; the store offers
        // only the one modalidade passed in. Example: 10% of 29,00 is 2,90, which is under the
        // 15,00 maximum.
        val cantina = Estabelecimento(id = 1, nome = "Cantina Centro", cpfNota = true, modalidadesRetirada = listOf(modalidade),
            taxaServico = TaxaServico(taxaId = 11, valor = 10.0, maximo = 15.0), possuiEntregaGratis = true,
            valorMinimoPedidoFreteGratis = 80.0)
        // The !! throws if the item has no modalidadeRetirada. setup() takes the activity through
        // create, start and resume before it is returned.
        return Robolectric.buildActivity(CarrinhoActivity::class.java,
            CarrinhoActivity.startIntent(app, cantina, 0, modalidade.modalidadeRetirada!!, false, null)).setup().get()
    }

    @Test
    fun aCouponAndTheDeliveryFeeMakeTheTotal() {
        entrar()
        noCarrinho("Misto quente", 102, 2, 12.0)
        val carrinho = abrirCarrinho(ModalidadesRetiradaItem(ModalidadeRetirada.DELIVERY.value, 5.0, 6.0))

        carrinho.findViewById<EditText>(R.id.edit_cupom).setText("BEMVINDO10")
        carrinho.findViewById<View>(R.id.bt_aplicar_cupom).performClick()
        // The coupon is checked by the stub server, and text_cupom only becomes visible once the
        // reply has been applied.
        StubServers.idleUntil { carrinho.visivel(R.id.text_cupom) }

        // 24,00 - 10,00 of coupon + 5,00 of delivery + 10% service fee on 29,00
        assertEquals("Boas-vindas", carrinho.texto(R.id.text_cupom))
        assertEquals("Desconto: " + formatCurrency(10.0), carrinho.texto(R.id.text_desconto))
        assertEquals("Taxa de entrega: " + formatCurrency(5.0), carrinho.texto(R.id.text_taxa_entrega))
        // Worked: 24 − 10 + 5 = 19, plus 2,90 of service fee gives 21,90, so the fee is taken on
        // the amount before the discount.
        assertEquals("Total: " + formatCurrency(21.9), carrinho.texto(R.id.text_total))
    }

    @Test
    fun removingAnItemTakesItOutOfTheOrderAndTheTotal() {
        // No login here: removing an item touches only the local order.
        noCarrinho("Misto quente", 102, 1, 12.0)
        noCarrinho("Refrigerante lata", 111, 1, 6.0)
        val carrinho = abrirCarrinho(ModalidadesRetiradaItem(ModalidadeRetirada.LOCAL.value, 0.0, 0.0))
        // Lets the RecyclerView bind its rows; without this, findViewHolderForAdapterPosition
        // returns null and the !! throws.
        shadowOf(Looper.getMainLooper()).idle()

        // Row 0 is the first item stored, Misto quente, so the can is the item left.
        carrinho.findViewById<RecyclerView>(R.id.recycler_produtos).findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<View>(R.id.bt_remover_produto).performClick()

        // Both the adapter and the stored order must lose the item; in LOCAL mode with zero fees
        // the total is just the 6,00 of the can.
        assertEquals(1, carrinho.findViewById<RecyclerView>(R.id.recycler_produtos).adapter!!.itemCount)
        assertEquals("Refrigerante lata", SharedLocalBD.retornarPedidos(app)!!.single().produtoNome)
        assertEquals("Total: " + formatCurrency(6.0), carrinho.texto(R.id.text_total))
    }

    @Test
    fun anOrderPaidWithTheSavedCardOpensItsReceipt() {
        entrar()
        noCarrinho("Misto quente", 102, 1, 12.0)
        val carrinho = abrirCarrinho(ModalidadesRetiradaItem(ModalidadeRetirada.LOCAL.value, 0.0, 0.0))
        // The card chosen last time (the saved Visa) comes selected.
        StubServers.idleUntil { carrinho.findViewById<ViewGroup>(R.id.layout_cartoes).childCount > 0 }

        carrinho.findViewById<View>(R.id.bt_comprar).performClick()
        // The purchase finishes with a reply from the server; peek leaves the intent in place, and
        // the next line consumes it.
        StubServers.idleUntil { shadowOf(carrinho).peekNextStartedActivity() != null }

        val recibo = shadowOf(carrinho).nextStartedActivity
        assertEquals(ComprovanteActivity::class.java.name, recibo.component!!.className)
        val pedido = recibo.getSerializableExtra(ComprovanteActivity.PEDIDO_RESPONSE) as PedidoResponse
        assertEquals(StatusPagamento.APROVADO.value, pedido.statusPagamento)
        // isNullOrEmpty passes whether storage returns null or an empty list once the paid order
        // is cleared.
        assertTrue(SharedLocalBD.retornarPedidos(app).isNullOrEmpty())
        assertTrue(carrinho.isFinishing)
    }

    @Test
    fun anOrderTheWalletCoversIsApprovedWithNoCardAndDebitsTheBalance() {
        entrar()
        noCarrinho("Misto quente", 102, 1, 12.0)
        noCarrinho("Refrigerante lata", 111, 1, 6.0)
        val carrinho = abrirCarrinho(ModalidadesRetiradaItem(ModalidadeRetirada.LOCAL.value, 0.0, 0.0))
        val usarCarteira = carrinho.findViewById<CompoundButton>(R.id.switch_carteira)
        // The wallet switch is shown only after the balance has loaded, so waiting for it also
        // waits for the cards.
        StubServers.idleUntil { usarCarteira.visibility == View.VISIBLE }

        // The saved Visa comes selected: a tap leaves the order to the wallet (R$ 25,00) alone.
        val cartoes = carrinho.findViewById<ViewGroup>(R.id.layout_cartoes).getChildAt(1) as RecyclerView
        // Index 1 of layout_cartoes is taken to be the card list; position 0 is the saved Visa.
        cartoes.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.relative_card).performClick()
        usarCarteira.isChecked = true
        carrinho.findViewById<View>(R.id.bt_comprar).performClick()
        StubServers.idleUntil { shadowOf(carrinho).peekNextStartedActivity() != null }

        val pedido = shadowOf(carrinho).nextStartedActivity.getSerializableExtra(ComprovanteActivity.PEDIDO_RESPONSE) as PedidoResponse
        assertEquals(StatusPagamento.APROVADO.value, pedido.statusPagamento)
        // Worked: a balance of 25,00 less the 18,00 order leaves 7,00; the statement grows from
        // the two entries that CarteiraActivityTest sees to three, and the third entry is the
        // 18,00 debit.
        val carteira = Robolectric.buildActivity(CarteiraActivity::class.java).setup().get()
        val extrato = carteira.findViewById<ViewGroup>(R.id.linear_extrato)
        StubServers.idleUntil { extrato.childCount == 3 }
        assertEquals(formatCurrency(7.0), carteira.findViewById<TextView>(R.id.text_saldo).text.toString())
        assertTrue((extrato.getChildAt(2) as TextView).text.endsWith(formatCurrency(18.0)))
    }

    /**
     * A very tall screen, so the menu list and the product dialog lay out more of their views at
     * once for the searches by text.
     */
    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    fun aDeliveryOrderIsChargedTheTotalTheCartShows() {
        entrar()
        // Delivery mode and the chosen address are stored before the menu opens.
        SharedLocalBD.setDelivery(app, true)
        SharedLocalBD.setEnderecoSelecionado(app, EnderecoViewModel("Avenida Paulista", "1000", "01310-100",
            latitude = -23.5629, longitude = -46.6544, enderecoId = 1))
        val menu = Robolectric.buildActivity(CardapioVerticalActivity::class.java, CardapioVerticalActivity.startIntent(app, 1)).setup().get()
        // More than one child means the menu has arrived from the server.
        StubServers.idleUntil { menu.findViewById<RecyclerView>(R.id.recycler_cardapio).childCount > 1 }
        // 3 X-Burgers (brioche, egg) from the delivery menu: R$ 81,00, over the R$ 80,00 of free delivery.
        (texto(menu.window.decorView, "X-Burger").parent as View).performClick()
        // Runs the pending fragment transaction so that the product dialog exists before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val produto = menu.supportFragmentManager.fragments.last { it is DialogFragment }.requireView()
        (texto(produto, "Pão brioche").parent.parent as View).findViewById<View>(R.id.ib_mais).performClick()
        texto(produto, "Ovo").performClick()
        // Starting from 1, two taps give the 3 X-Burgers.
        repeat(2) { produto.findViewById<View>(R.id.bt_mais).performClick() }
        produto.findViewById<View>(R.id.bt_adicionar).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        menu.findViewById<View>(R.id.bar_carrinho).performClick()
        // The cart is built from the intent the menu actually started, so it gets the same extras
        // the app passes.
        val carrinho = Robolectric.buildActivity(CarrinhoActivity::class.java, shadowOf(menu).nextStartedActivity).setup().get()
        StubServers.idleUntil { carrinho.findViewById<ViewGroup>(R.id.layout_cartoes).childCount > 0 }

        // 81,00 + 4,00 of delivery; both fees (4,00 and 8,50) waived, then 10% of service on the 72,50 left.
        assertEquals("Total: " + formatCurrency(79.75), carrinho.texto(R.id.text_total))
        // With the fees waived, the text_embalagem line stays hidden.
        assertFalse(carrinho.visivel(R.id.text_embalagem))
        carrinho.findViewById<View>(R.id.bt_comprar).performClick()
        // The store asks to confirm delivery within its radius.
        carrinho.findViewById<View>(R.id.bt_comprar_ciente).performClick()
        StubServers.idleUntil { shadowOf(carrinho).peekNextStartedActivity() != null }

        // The order history shows the amount stored by the server; its first entry ending in 79,75
        // proves the charge matched the cart.
        val pedidos = Robolectric.buildActivity(PedidosActivity::class.java).setup().get().findViewById<ListView>(R.id.list_pedidos)
        StubServers.idleUntil { pedidos.adapter != null }
        assertTrue((pedidos.adapter.getItem(0) as Map<*, *>)["texto"].toString().endsWith(formatCurrency(79.75)))
    }

    @Test
    fun aCouponAddedInTheCartsCouponListShowsInTheCart() {
        entrar()
        noCarrinho("Misto quente", 102, 2, 12.0)
        val carrinho = abrirCarrinho(ModalidadesRetiradaItem(ModalidadeRetirada.LOCAL.value, 0.0, 0.0))
        StubServers.idleUntil { carrinho.findViewById<ViewGroup>(R.id.layout_cartoes).childCount > 0 }

        carrinho.findViewById<View>(R.id.bt_ver_cupons).performClick()
        // The coupon list is opened for a result, and the test builds it from that same intent.
        val lista = shadowOf(carrinho).nextStartedActivityForResult
        val cupons = Robolectric.buildActivity(CupomActivity::class.java, lista.intent).setup().get()
        cupons.findViewById<EditText>(R.id.edit_cupom).setText("BEMVINDO10")
        cupons.findViewById<View>(R.id.bt_adicionar_cupom).performClick()
        StubServers.idleUntil { cupons.findViewById<ListView>(R.id.list_cupons).adapter?.count == 1 }
        // Going back sets the list's result, and receiveResult hands that result to the cart as
        // the framework would.
        cupons.onBackPressed()
        shadowOf(carrinho).receiveResult(lista.intent, shadowOf(cupons).resultCode, shadowOf(cupons).resultIntent)
        StubServers.idleUntil { carrinho.visivel(R.id.text_cupom) }

        assertEquals("Boas-vindas", carrinho.texto(R.id.text_cupom))
        // Worked: 24 − 10 = 14, with no delivery fee and no service fee in LOCAL mode.
        assertEquals("Total: " + formatCurrency(14.0), carrinho.texto(R.id.text_total))
    }

    @Test
    fun aDeliverySlotChosenInTheSheetIsShownInTheCart() {
        entrar()
        noCarrinho("Misto quente", 102, 1, 12.0)
        val carrinho = abrirCarrinho(ModalidadesRetiradaItem(ModalidadeRetirada.DELIVERY.value, 5.0, 6.0))

        carrinho.findViewById<View>(R.id.bt_agendar_entrega).performClick()
        StubServers.idleUntil { carrinho.supportFragmentManager.fragments.any { it is AgendarEntregaBottomSheet } }
        val folha = carrinho.supportFragmentManager.fragments.filterIsInstance<AgendarEntregaBottomSheet>().single().requireView()
        val horarios = folha.findViewById<RecyclerView>(R.id.bottom_sheet_agendar_entrega_rv_horarios)
        // The stub offers three slots; the second, chosen next, is the one the cart then shows as
        // 19:00.
        assertEquals(3, horarios.adapter!!.itemCount)
        horarios.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        folha.findViewById<View>(R.id.bottom_sheet_agendar_entrega_bt_agendar).performClick()
        // Lets the sheet's dismissal and the cart's update run before the checks.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(carrinho.texto(R.id.text_agendamento).endsWith("às 19:00"))
        assertTrue(carrinho.supportFragmentManager.fragments.none { it is AgendarEntregaBottomSheet })
    }

    /** Comanda 100 in the cart as HomeKiloActivity.showCarrinho puts it there (450 g by the kilo and a can). */
    private fun abrirComanda(): CarrinhoActivity {
        // Worked: 450 g at 70,00 per kilo is 31,50; adding the 6,00 can gives the 37,50 passed to
        // startIntent below.
        PedidoLocalDB(app).adicionarItemPedido(PedidoItemViewModel("Refeição por quilo", "", 0, "K1", 450, null, 70.0, "", 0.0,
            false, true, 0, 0.0, 0.0, 0, 0, indisponivel = false, observacao = "", fidelidadeBeneficioId = 0, beneficioAtivo = false))
        PedidoLocalDB(app).adicionarItemPedido(PedidoItemViewModel("Refrigerante lata", "", 0, "K2", 1, null, 6.0, "", 0.0,
            false, false, 0, 0.0, 0.0, 0, 0, indisponivel = false, observacao = "", fidelidadeBeneficioId = 0, beneficioAtivo = false))
        // A KILO store with a 10 service fee and no maximum given.
        val quilo = Estabelecimento(id = 3, nome = "Quilo Campinas", taxaServico = TaxaServico(taxaId = 31, valor = 10.0),
            modalidadesRetirada = listOf(ModalidadesRetiradaItem(ModalidadeRetirada.KILO.value, 0.0, 0.0)))
        // Unlike abrirCarrinho, this passes the comanda number 100, true and the 37,50 subtotal.
        return Robolectric.buildActivity(CarrinhoActivity::class.java,
            CarrinhoActivity.startIntent(app, quilo, 100, ModalidadeRetirada.KILO.value, true, 37.5)).setup().get()
    }

    @Test
    fun aKiloComandaReadAtHomeKiloReachesTheCart() {
        entrar()
        val quilo = Estabelecimento(id = 3, nome = "Quilo Campinas", taxaServico = TaxaServico(taxaId = 31, valor = 10.0))
        // The camera permission is granted before the scanner screen is built.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val home = Robolectric.buildActivity(HomeKiloActivity::class.java, HomeKiloActivity.startIntent(app, quilo)).setup().get()

        // Hands the screen a scan of "100" as if the camera had read it, the same comanda that
        // abrirComanda uses.
        home.handleResult(Result("100", null, null, null))
        // HomeKilo asks the hub for the comanda and looks for its answer every 4 s.
        val prazo = System.currentTimeMillis() + 10_000
        // Waits at most 10 s of real time. Each round moves the looper clock 1 s, so the 4 s
        // checks come due, and then sleeps 20 ms so the stub server's threads can answer.
        while (shadowOf(home).peekNextStartedActivity() == null && System.currentTimeMillis() < prazo) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            Thread.sleep(20)
        }
        val carrinho = Robolectric.buildActivity(CarrinhoActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val itens = carrinho.findViewById<RecyclerView>(R.id.recycler_produtos)
        assertEquals(2, itens.adapter!!.itemCount)
        // Comanda items come from the till: they can't be removed here.
        assertEquals(View.GONE, itens.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.bt_remover_produto).visibility)
        // 37,50 is the comanda subtotal: 450 g at 70,00 per kilo plus the 6,00 can.
        assertEquals("Subtotal: " + formatCurrency(37.5), carrinho.texto(R.id.text_subtotal))
    }

    @Test
    fun aPaidKiloComandaWaitsForTheCashRegisterThenOpensItsReceipt() {
        entrar()
        val carrinho = abrirComanda()
        // Waiting for the cards also means the login and the store data have loaded before the buy
        // tap.
        StubServers.idleUntil { carrinho.findViewById<ViewGroup>(R.id.layout_cartoes).childCount > 0 }

        carrinho.findViewById<View>(R.id.bt_comprar).performClick()
        StubServers.idleUntil { shadowOf(carrinho).peekNextStartedActivity() != null }

        val pedido = shadowOf(carrinho).nextStartedActivity.getSerializableExtra(ComprovanteActivity.PEDIDO_RESPONSE) as PedidoResponse
        assertEquals(StatusPagamento.APROVADO.value, pedido.statusPagamento)
        assertTrue(carrinho.isFinishing)
    }
}
