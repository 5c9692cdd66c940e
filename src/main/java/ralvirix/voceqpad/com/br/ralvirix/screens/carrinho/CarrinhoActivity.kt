/*
 * Drives the cart screen as the view side of CarrinhoContract: taps go to a CarrinhoPresenter, and
 * the presenter's results are drawn here. onCreate hands the presenter the establishment, ad hoc
 * flag, kilo subtotal, session id and pickup mode before the first load. Cards arrive as a flat
 * ListItem list and are split into one adapter per titled group. Single selection is kept across
 * groups here, and each change of card, change amount or wallet use goes back through
 * atualizarPagamento. A kilo comanda finishes only after the integration answers, checked every 4
 * seconds, and compraKiloConcluida lets it finish only once.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.carrinho

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.android.synthetic.main.activity_carrinho.*
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.Agendamento
import ralvirix.voceqpad.com.br.ralvirix.data.model.CartoesItem
import ralvirix.voceqpad.com.br.ralvirix.data.model.Cupons
import ralvirix.voceqpad.com.br.ralvirix.data.model.DataDisponivel
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.model.ModalidadeRetirada
import ralvirix.voceqpad.com.br.ralvirix.data.model.ModalidadesRetiradaItem
import ralvirix.voceqpad.com.br.ralvirix.data.model.Politica
import ralvirix.voceqpad.com.br.ralvirix.data.model.PoliticaEnum
import ralvirix.voceqpad.com.br.ralvirix.data.model.TipoCardapio
import ralvirix.voceqpad.com.br.ralvirix.data.model.TipoPagamentoEnum
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.AdicionarPedidoRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.ProdutosItemRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.PedidoResponse
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.PedidoItemViewModel
import ralvirix.voceqpad.com.br.ralvirix.screens.base.BaseActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.item_view.CartaoHeader
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.item_view.ItemCartao
import ralvirix.voceqpad.com.br.ralvirix.screens.carrinho.adapter.ProdutosCarrinhoAdapter
import ralvirix.voceqpad.com.br.ralvirix.screens.carrinho.agendamento.AgendarEntregaBottomSheet
import ralvirix.voceqpad.com.br.ralvirix.screens.carrinho.agendamento.OnAgendarEntregaBottomSheetClickListener
import ralvirix.voceqpad.com.br.ralvirix.screens.carteira.CarteiraActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.carteira_carrinho.adapter.CartaoCarteiraCarrinhoAdapter
import ralvirix.voceqpad.com.br.ralvirix.screens.carteira_carrinho.adapter.TipoAdapterCartaoCarteira
import ralvirix.voceqpad.com.br.ralvirix.screens.comprovantes.ComprovanteActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.cupom.view.CupomActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.ProdutoDialogFragment
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.event.OnAddProdutoByDetalheClick
import ralvirix.voceqpad.com.br.ralvirix.screens.entrega_pedido.view_model.EntregaViewModel
import ralvirix.voceqpad.com.br.ralvirix.screens.login.LoginActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.numero_telefone.NumeroTelefoneActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.PaymentPixActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.enum_.InfoType
import ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.enum_.ScreenType
import ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.fragment.PaymentPixDialogCallbackInterface
import ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.fragment.PaymentPixDialogFragment
import ralvirix.voceqpad.com.br.ralvirix.util.AutenticacaoHelper
import ralvirix.voceqpad.com.br.ralvirix.util.DateFormat
import ralvirix.voceqpad.com.br.ralvirix.util.ListItem
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD
import ralvirix.voceqpad.com.br.ralvirix.util.UIUtil
import ralvirix.voceqpad.com.br.ralvirix.util.buildCienteBar
import ralvirix.voceqpad.com.br.ralvirix.util.formatCurrency
import ralvirix.voceqpad.com.br.ralvirix.util.hide
import ralvirix.voceqpad.com.br.ralvirix.util.show
import ralvirix.voceqpad.com.br.ralvirix.util.toString
import sale.clear.behavior.android.Behavior

/**
 * The cart: its items and totals, the payment (cards, pay on delivery with change, wallet), coupon,
 * CPF on the receipt, delivery instructions and scheduling, then the purchase. Opened by the menus'
 * cart bar and, for a kilo comanda, by HomeKiloActivity.
 */
class CarrinhoActivity : BaseActivity(), CarrinhoContract.UserView,
    CartaoCarteiraCarrinhoAdapter.OnSelectItemClick, ProdutosCarrinhoAdapter.OnProdutoCarrinhoClick,
    OnAgendarEntregaBottomSheetClickListener, OnAddProdutoByDetalheClick, PaymentPixDialogCallbackInterface {

    /**
     * Extra keys written by startIntent and read back by the lazy properties and onCreate.
     */
    companion object {
        const val ESTABELECIMENTO = "ESTABELECIMENTO"
        const val COMANDA = "COMANDA"
        const val MODALIDADE_RETIRADA = "MODALIDADE_RETIRADA"
        const val CARDAPIO_ADHOC = "CARDAPIO_ADHOC"
        const val VALOR_TOTAL = "VALOR_TOTAL"

        /**
         * The presenter's request codes are 351 to 355; the screens the cart opens itself use the
         * next ones.
         */
        private const val REQUEST_ACCOUNT_ENTREGA = 352
        /**
         * Opened by goLogin; an accepted result reloads the user data, and in delivery mode the
         * delivery data too.
         */
        private const val REQUEST_LOGIN = 356
        private const val REQUEST_LISTA_CARTOES = 357
        private const val REQUEST_LISTA_CUPONS = 358
        /**
         * Tag handed to Behavior.getInstance when the order's session id is generated.
         */
        private const val BEHAVIOR_TAG = "voceqpad"

        /**
         * A null ad hoc flag or total is stored as false or 0.0; the establishment travels as a
         * Serializable, the type onCreate reads it back as.
         */
        fun startIntent(context: Context, estabelecimento: Estabelecimento?, comanda: Int, modalidadeRetirada: Int,
                        cardapioAdHoc: Boolean? = false, valorTotal: Double? = null): Intent {
            return Intent(context, CarrinhoActivity::class.java)
                .putExtra(ESTABELECIMENTO, estabelecimento)
                .putExtra(COMANDA, comanda)
                .putExtra(MODALIDADE_RETIRADA, modalidadeRetirada)
                .putExtra(CARDAPIO_ADHOC, cardapioAdHoc ?: false)
                .putExtra(VALOR_TOTAL, valorTotal ?: 0.0)
        }
    }

    /**
     * Built on first use with an ApiClient initialized on this activity; onCreate makes the first
     * call.
     */
    private val presenter: CarrinhoContract.UserActionsListener<CarrinhoContract.UserView> by lazy {
        CarrinhoPresenter(this, this, ApiClient().apply { init(this@CarrinhoActivity) })
    }

    /**
     * as? gives null when the extra is missing or of another type, and every reader below copes
     * with a null.
     */
    private val estabelecimento by lazy {
        intent?.getSerializableExtra(ESTABELECIMENTO) as? Estabelecimento
    }
    /**
     * Both default to 0 when the extra is missing.
     */
    private val comanda by lazy { intent?.getIntExtra(COMANDA, 0) ?: 0 }
    private val modalidadeRetirada by lazy { intent?.getIntExtra(MODALIDADE_RETIRADA, 0) ?: 0 }
    /**
     * Kilo hides scheduling and the coupon, and it changes how the cart adapter is built.
     */
    private val isKilo by lazy { modalidadeRetirada == ModalidadeRetirada.KILO.value }

    /**
     * Lazy because bottom_sheet_ciente exists only after setContentView.
     */
    private val bottomDialogCiente by lazy { BottomSheetBehavior.from<View>(bottom_sheet_ciente) }

    /**
     * One adapter per card group; showCartoes rebuilds the list, and selecionarCartao walks all of
     * them to keep a single selection.
     */
    private val adaptersCartoes = arrayListOf<CartaoCarteiraCarrinhoAdapter>()
    /**
     * Null while nothing is chosen, and again after limparFormaDePagamento.
     */
    private var cartaoSelecionado: CartoesItem? = null
    /**
     * Cartao by default; Entrega while the chosen card sits in the pay-on-delivery group.
     */
    private var tipoSelecao = TipoSelecaoCarteira.Cartao.value
    /**
     * Last balance from showSaldo; reused when the cards redraw and sent whole as the wallet use.
     */
    private var saldoCarteira = 0.0
    /**
     * Set by signalRSucesso; it stops the polling and keeps a second success from opening the
     * receipt twice.
     */
    private var compraKiloConcluida = false
    /**
     * Kept so that onAgendarButtonClick can dismiss the sheet it opened.
     */
    private var agendarEntregaBottomSheet: AgendarEntregaBottomSheet? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_carrinho)
        setup()

        // These settings reach the presenter before loadProdutosCarrinho and the user data loads
        // below.
        estabelecimento?.let { presenter.setEstabelecimento(it) }
        presenter.setAdHoc(intent.getBooleanExtra(CARDAPIO_ADHOC, false))
        // Every order sends a subtotal: the comanda's total for kilo, 0.0 otherwise.
        presenter.setSubtotalKilo(intent.getDoubleExtra(VALOR_TOTAL, 0.0))
        // The order's session carries the device information collected for it.
        presenter.setSessionId(Behavior.getInstance(this, BEHAVIOR_TAG).run { generateSessionID().also { collectDeviceInformation(it) } })
        // Uses the establishment's entry for this mode, with its fee; if there is none, a new item
        // holding only the mode number is used.
        presenter.setModalidadeRetirada(
            estabelecimento?.modalidadesRetirada?.firstOrNull { it.modalidadeRetirada == modalidadeRetirada }
                ?: ModalidadesRetiradaItem(modalidadeRetirada = modalidadeRetirada)
        )
        presenter.loadProdutosCarrinho()
        // The opening event gets the cart value and the locally stored orders, or an empty list
        // when there are none.
        logAnalytics_open_cart(presenter.getValorCarrinho(), SharedLocalBD.retornarPedidos(this) ?: arrayListOf())
        carregarDadosUsuario()
        presenter.verificarIdUsuarioOneSignal()
        // Delivery instructions load only in delivery mode; login and account results can load
        // them again.
        if (modalidadeRetirada == ModalidadeRetirada.DELIVERY.value) presenter.loadEntrega()
    }

    private fun setup() {
        text_estabelecimento.text = estabelecimento?.nome
        img_voltar.setOnClickListener { finish() }
        recycler_produtos.layoutManager = LinearLayoutManager(this)
        recycler_produtos.isNestedScrollingEnabled = false
        // Kilo comandas cannot be scheduled or take a coupon here.
        bt_agendar_entrega.visibility = if (isKilo) View.GONE else View.VISIBLE
        layout_cupom.visibility = if (isKilo) View.GONE else View.VISIBLE
        bt_agendar_entrega.setOnClickListener {
            presenter.loadAgendamento(estabelecimento?.id ?: 0, modalidadeRetirada)
        }
        bt_aplicar_cupom.setOnClickListener {
            val cupom = edit_cupom.text.toString().trim()
            // A blank code is ignored.
            if (cupom.isNotEmpty()) presenter.registerCupom(cupom)
        }
        bt_ver_cupons.setOnClickListener { presenter.adicionarCupom() }
        bt_editar_cartoes.setOnClickListener { presenter.clickEditarCartao() }
        // Each toggle is sent as it happens.
        switch_cpf.setOnCheckedChangeListener { _, checked -> presenter.setCpfNota(checked) }
        // The wallet switch resends the whole payment choice, with or without the balance.
        switch_carteira.setOnCheckedChangeListener { _, _ -> atualizarPagamento() }
        bt_comprar.setOnClickListener {
            // The change typed for cash is read again at the moment of buying.
            if (cartaoSelecionado?.tipoCartao == TipoPagamentoEnum.DINHEIRO.value) atualizarPagamento()
            presenter.realizarCompra()
        }
        // Hidden until showModalCiente.
        bottom_sheet_ciente.visibility = View.GONE
    }

    private fun carregarDadosUsuario() {
        // Loaded for everyone; coupon, cards, boosts and policies load only with a logged-in user,
        // which is why a login result calls this again.
        presenter.loadDadosUsuario(modalidadeRetirada)
        if (AutenticacaoHelper.obterUsuario(this) != null) {
            presenter.loadCupom()
            presenter.loadCartoes(modalidadeRetirada)
            presenter.loadBoosts()
            presenter.loadPoliticas()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The login screen also answers RESULT_OK when it is closed without logging in.
        if (resultCode != Activity.RESULT_OK || data?.getBooleanExtra("btnFechar", false) == true) return
        // The coupon and card lists reload only their own data. Any other accepted result (login,
        // phone or a presenter code) reloads all user data, and the delivery data too for
        // REQUEST_ACCOUNT_ENTREGA or for a login in delivery mode.
        when (requestCode) {
            REQUEST_LISTA_CUPONS -> presenter.loadCupom()
            REQUEST_LISTA_CARTOES -> presenter.loadCartoes(modalidadeRetirada)
            else -> {
                carregarDadosUsuario()
                if (requestCode == REQUEST_ACCOUNT_ENTREGA ||
                    (requestCode == REQUEST_LOGIN && modalidadeRetirada == ModalidadeRetirada.DELIVERY.value))
                    presenter.loadEntrega()
            }
        }
    }

    // ---- items ----

    override fun showProdutosCarrinho(produtos: ArrayList<PedidoItemViewModel>) {
        // A new adapter each time the presenter sends the list; the second argument is false for
        // kilo.
        recycler_produtos.adapter = ProdutosCarrinhoAdapter(produtos, !isKilo, this)
    }

    override fun onEditarProduto(item: PedidoItemViewModel, index: Int) {
        // The item's index goes into the dialog and comes back in onAddPedidoItem, so the
        // presenter can tell which entry was edited.
        ProdutoDialogFragment.newInstance(item.produtoItem, index, item, TipoCardapio.NORMAL, true).apply {
            listener = this@CarrinhoActivity
        }.show(supportFragmentManager, "produto")
    }

    override fun onAddPedidoItem(item: PedidoItemViewModel, index: Int?) {
        presenter.itemPedidoEditado(item, index)
    }

    override fun onRemoverProduto(item: PedidoItemViewModel) {
        // The list is loaded again right after the removal so the screen shows the new cart.
        presenter.removeItemCarrinho(item)
        presenter.loadProdutosCarrinho()
    }

    override fun showTotalValores(subtotal: String, desconto: Double, total: String, taxas: Double, descontoFrete: Double,
                                  modalidadeRetirada: Int, pontos: Int, adhoc: Boolean, subtotalKilo: Double,
                                  usoCarteira: Double, carteira: CartoesItem?) {
        // An empty subtotal means it equals the total before fees.
        text_subtotal.text = "Subtotal: " + if (subtotal.isEmpty()) formatCurrency(presenter.getSubTotalCarrinho()) else subtotal
        // taxas is taken to include the delivery fee, so the service fee is the difference: taxas
        // 8.0 with a 5.0 delivery fee shows 5.0 for delivery and 3.0 for service.
        val taxaEntrega = presenter.getModalidadeRetirada()?.valor ?: 0.0
        mostrarValor(text_taxa_entrega, "Taxa de entrega", taxaEntrega)
        mostrarValor(text_taxa_servico, "Taxa de serviço", taxas - taxaEntrega)
        mostrarValor(text_desconto, "Desconto", desconto)
        mostrarValor(text_desconto_frete, "Desconto na entrega", descontoFrete)
        mostrarValor(text_uso_carteira, "Saldo da carteira", usoCarteira)
        text_total.text = "Total: $total"
        // With 0 points the line is hidden, though its text is still set.
        text_pontos.visibility = if (pontos > 0) View.VISIBLE else View.GONE
        text_pontos.text = "Você ganha $pontos pontos"
        mostrarValor(text_cashback, "Cashback", presenter.calcularCashBackPorProduto())
    }

    private fun mostrarValor(textView: TextView, titulo: String, valor: Double) {
        // Zero or negative values hide the row, so a desconto of 0.0 leaves no discount line.
        textView.visibility = if (valor > 0) View.VISIBLE else View.GONE
        textView.text = "$titulo: ${formatCurrency(valor)}"
    }

    // ---- user data, coupon, delivery ----

    override fun showCpf(show: Boolean, cpf: String) {
        layout_cpf.visibility = if (show) View.VISIBLE else View.GONE
        text_cpf.text = cpf
    }

    override fun showSaldo(saldo: Double) {
        // Kept for showCartoes and atualizarPagamento.
        saldoCarteira = saldo
        // Only the modes the presenter offers the wallet in (it then has the wallet's card).
        switch_carteira.visibility = if (saldo > 0 && presenter.carteiraUser != null) View.VISIBLE else View.GONE
        switch_carteira.text = "Usar saldo da carteira (${formatCurrency(saldo)})"
    }

    override fun setUltimoCupom(cupom: Cupons) {
        text_cupom.visibility = View.VISIBLE
        text_cupom.text = cupom.nome
    }

    override fun logCadastroCupom(cupomId: String) {
        logAnalytics_cupom_selecionado(cupomId)
    }

    override fun showEnderecoEntrega(entrega: EntregaViewModel?) {
        // A null entrega hides the block and clears its texts.
        layout_entrega.visibility = if (entrega != null) View.VISIBLE else View.GONE
        text_orientacao_entrega.text = entrega?.orientacao
        text_exemplo_entrega.text = entrega?.exemplo
        text_atencao_entrega.text = entrega?.atencao
    }

    override fun goAccountKit(requestCode: Int) {
        // The presenter chooses the request code; on an accepted result onActivityResult reloads
        // the user data.
        startActivityForResult(Intent(this, NumeroTelefoneActivity::class.java), requestCode)
    }

    override fun goLogin(fromMenu: Boolean, fromPedidos: Boolean, fromEntrega: Boolean, fromCartoes: Boolean, fromCarrinho: Boolean) {
        // The origin flags are not used, and the result always comes back as REQUEST_LOGIN.
        startActivityForResult(Intent(this, LoginActivity::class.java), REQUEST_LOGIN)
    }

    override fun goToListaCartoes() {
        startActivityForResult(Intent(this, CarteiraActivity::class.java), REQUEST_LISTA_CARTOES)
    }

    override fun goToListaCupons() {
        startActivityForResult(Intent(this, CupomActivity::class.java), REQUEST_LISTA_CUPONS)
    }

    override fun showPoliticas(politicas: List<Politica>) {
        // One dialog per policy, which cannot be dismissed without an answer; each answer is sent
        // with the policy's type, or 0 when the type is null.
        politicas.forEach { politica ->
            AlertDialog.Builder(this)
                .setMessage(if (politica.tipo == PoliticaEnum.Cookie.value) "Este aplicativo usa cookies." else "Nossa política de privacidade foi atualizada.")
                .setCancelable(false)
                .setPositiveButton("Aceitar") { _, _ -> presenter.aceitarPoliticas(true, politica.tipo ?: 0) }
                .setNegativeButton("Recusar") { _, _ -> presenter.aceitarPoliticas(false, politica.tipo ?: 0) }
                .show()
        }
    }

    // ---- payment ----

    override fun showProgresCartoes(show: Boolean) {
        progress_cartoes.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showCartoes(cartoes: ArrayList<ListItem>, cartaoSelecionado: CartoesItem?) {
        // Before the cards redraw, the wallet switch is checked again against
        // presenter.carteiraUser with the saved balance.
        showSaldo(saldoCarteira)
        layout_cartoes.removeAllViews()
        adaptersCartoes.clear()
        var titulo: String? = null
        var grupo = arrayListOf<CartoesItem>()
        // The trailing null-titled header closes the last group. For example, [header "Crédito",
        // C1, C2, header "Na entrega", D] gives "Crédito" with C1, C2 and "Na entrega" with D.
        // Cards before any header form a group with a null title, and other row types are skipped.
        for (item in cartoes + CartaoHeader(null)) {
            if (item is ItemCartao) {
                grupo.add(item.cartoesViewModels.cartoesItem)
            } else if (item is CartaoHeader) {
                // A header with no cards after it adds nothing.
                if (grupo.isNotEmpty()) adicionarGrupoCartoes(titulo, grupo)
                titulo = item.categoriaCartao
                grupo = arrayListOf()
            }
        }
        // The card the server reports as chosen last time starts selected.
        adaptersCartoes.forEach { adapter ->
            adapter.cartoes.firstOrNull { it.ativo && it.cartaoId == cartaoSelecionado?.cartaoId && it.tipoCartao == cartaoSelecionado?.tipoCartao }?.let {
                // A card matches only if it is active and equal in id and type. Each adapter
                // selects at most one, and if several groups match, the last one selected stays,
                // because selecionarCartao clears the others.
                it.selecionado = true
                selecionarCartao(it, tipoAdapter(adapter.cartoes))
            }
        }
    }

    /**
     * A group holding cash is the one paid on delivery.
     */
    private fun tipoAdapter(cartoes: List<CartoesItem>) =
        if (cartoes.any { it.tipoCartao == TipoPagamentoEnum.DINHEIRO.value }) TipoAdapterCartaoCarteira.NaEntrega.value
        else TipoAdapterCartaoCarteira.Online.value

    /**
     * Each group becomes a header TextView followed by its own non-scrolling RecyclerView inside
     * layout_cartoes.
     */
    private fun adicionarGrupoCartoes(titulo: String?, cartoes: List<CartoesItem>) {
        val header = layoutInflater.inflate(R.layout.item_header_cartoes, layout_cartoes, false) as TextView
        header.text = titulo
        layout_cartoes.addView(header)
        val recyclerView = RecyclerView(this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.isNestedScrollingEnabled = false
        // The adapter gets this activity as its click listener and the group's type computed from
        // its cards.
        val adapter = CartaoCarteiraCarrinhoAdapter(cartoes, this, recyclerView, this, tipoAdapter(cartoes))
        recyclerView.adapter = adapter
        adaptersCartoes.add(adapter)
        layout_cartoes.addView(recyclerView)
    }

    override fun onSelectClick(item: CartoesItem, position: Int, tipoAdapter: Int) {
        logAnalytics_trocar_pagamento()
        selecionarCartao(item, tipoAdapter)
    }

    private fun selecionarCartao(item: CartoesItem, tipoAdapter: Int) {
        // Comparison is by identity, so only this exact object keeps its flag even if another
        // group holds an equal card; every adapter then redraws.
        adaptersCartoes.forEach { adapter ->
            adapter.cartoes.forEach { if (it !== item) it.selecionado = false }
            adapter.notifyDataSetChanged()
        }
        // The item's own flag decides: if it is not flagged as selected, nothing stays chosen.
        cartaoSelecionado = if (item.selecionado == true) item else null
        // The group's type, not the card's, decides whether the order is paid on delivery.
        tipoSelecao = if (tipoAdapter == TipoAdapterCartaoCarteira.NaEntrega.value) TipoSelecaoCarteira.Entrega.value
        else TipoSelecaoCarteira.Cartao.value
        // The change field appears only for cash.
        layout_troco.visibility = if (cartaoSelecionado?.tipoCartao == TipoPagamentoEnum.DINHEIRO.value) View.VISIBLE else View.GONE
        // The presenter hears every change of selection.
        atualizarPagamento()
    }

    override fun onInactiveCard() {
        showSenakBarTop("Este estabelecimento não aceita este cartão.", false)
    }

    private fun atualizarPagamento() {
        // Accepts a comma decimal, so "10,50" becomes 10.5; empty or unreadable text counts as
        // 0.0.
        val troco = edit_troco.text.toString().replace(",", ".").toDoubleOrNull() ?: 0.0
        // With the switch on, the whole saved balance and the wallet's card go to the presenter;
        // with it off, 0.0 and null go.
        val usoCarteira = if (switch_carteira.isChecked) saldoCarteira else 0.0
        presenter.clickCartao(cartaoSelecionado, troco, if (switch_carteira.isChecked) presenter.carteiraUser else null,
            tipoSelecao, usoCarteira)
    }

    override fun limparFormaDePagamento() {
        // Every card is deselected, and the change field is emptied and hidden, so the user must
        // pick the payment again.
        adaptersCartoes.forEach { adapter ->
            adapter.cartoes.forEach { it.selecionado = false }
            adapter.notifyDataSetChanged()
        }
        cartaoSelecionado = null
        edit_troco.setText("")
        layout_troco.visibility = View.GONE
        showSenakBarTop("O troco não cobre o novo total. Escolha a forma de pagamento de novo.", false)
    }

    override fun showErroSelecionarFormaPagamento() {
        showSenakBarTop("Selecione uma forma de pagamento.", false)
    }

    // ---- scheduling ----

    override fun showAgendamento(agendamento: Agendamento) {
        // A new sheet each time, with this activity as its listener.
        agendarEntregaBottomSheet = AgendarEntregaBottomSheet().apply { set(this@CarrinhoActivity) }
        agendarEntregaBottomSheet?.show(agendamento, supportFragmentManager)
    }

    override fun onAgendarButtonClick(data: DataDisponivel, horarioPos: Int, intervalo: Int) {
        // A time position outside the list does nothing and leaves the sheet open.
        val horario = data.horarios?.getOrNull(horarioPos) ?: return
        // data.data must be set; a null date throws here.
        presenter.setAgendamentoSelecionado(data.data!!, horario.horarioId)
        text_agendamento.visibility = View.VISIBLE
        // Shows the date in DateFormat.DDMM followed by the chosen time.
        text_agendamento.text = "Entrega agendada: ${data.data!!.toString(DateFormat.DDMM)} às ${horario.horario}"
        agendarEntregaBottomSheet?.dismiss()
    }

    override fun onAgendarEntregaDismiss() {
    }

    // ---- purchase ----

    override fun showModalCiente() {
        // The sheet is made visible before its content is built and it is shown.
        bottom_sheet_ciente.visibility = View.VISIBLE
        bottomDialogCiente.buildCienteBar(bottom_sheet_ciente, "Confira a forma de retirada do seu pedido.", "Estou ciente", this) {
            // Confirming hides the sheet and lets the presenter go on to the order review.
            bottomDialogCiente.hide()
            presenter.goToAnalisarPedido()
        }
        bottomDialogCiente.show()
    }

    override fun showdialogCvv(onCvv: (String) -> Unit) {
        // The input is numeric and masked; Confirmar passes the text, which may be empty, and
        // Cancelar never calls onCvv.
        val editCvv = EditText(this)
        editCvv.id = R.id.edit_cvv
        editCvv.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        AlertDialog.Builder(this)
            .setTitle("Código de segurança (CVV)")
            .setView(editCvv)
            .setPositiveButton("Confirmar") { _, _ -> onCvv(editCvv.text.toString()) }
            .setNegativeButton("Cancelar", null)
            .show()
    }

    override fun analyticsComprar(produtos: ArrayList<ProdutosItemRequest>, estabelecimento: Estabelecimento,
                                  modalidadeRetirada: Int, tipoPagamento: Int, bandeira: String) {
        logAnalytics_clique_comprar(produtos, estabelecimento, modalidadeRetirada, tipoPagamento, bandeira)
    }

    override fun initProgressCompra() {
        // The purchase uses the same loading animation as other requests.
        initProgress()
    }

    override fun initProgress() {
        initLoadingExplosao(animation_view)
    }

    override fun finishProgress() {
        addFinishLoading(animation_view)
    }

    override fun showToast(msg: String) {
        UIUtil(this).shortToast(msg)
    }

    override fun showSenakBarTop(msg: String, sucess: Boolean) {
        showSenakBarTop(msg, sucess, 0, layout_root)
    }

    override fun finishProgressCompra(sucesso: Boolean, request: AdicionarPedidoRequest, response: PedidoResponse) {
        finishProgress()
        // Success clears the locally stored order; a failure is logged together with the response.
        if (sucesso) {
            SharedLocalBD.excluirPedido(this)
        } else {
            logAnalytics_erro_pagamento(true, response)
        }
        // The receipt opens in both cases.
        startActivity(Intent(this, ComprovanteActivity::class.java).putExtra(ComprovanteActivity.PEDIDO_RESPONSE, response))
        // A refused order keeps the cart open, to try again.
        if (sucesso) finish()
    }

    override fun finishProgressCompraKilo(sucesso: Boolean, request: AdicionarPedidoRequest, response: PedidoResponse) {
        // Kilo purchases end the same way as any other.
        finishProgressCompra(sucesso, request, response)
    }

    override fun showDialogPaymentPix() {
        PaymentPixDialogFragment().apply {
            arguments = PaymentPixDialogFragment.createArguments(InfoType.FROM_INITIAL_PAYMENT)
        }.show(supportFragmentManager, PaymentPixDialogFragment.TAG_DIALOG_PAYMENT_PIX)
    }

    override fun onClickPaymentPix() {
        // The stored order is cleared before the Pix code screen opens for
        // presenter.orderCommandId, and then the cart closes.
        SharedLocalBD.excluirPedido(this)
        startActivity(PaymentPixActivity.newInstance(this, ScreenType.COPY_PASTE_CODE, presenter.orderCommandId, true))
        finish()
    }

    // ---- kilo comanda ----

    override fun showLoadingKilo(cvv: String, cpf: Boolean, produtosItem: ArrayList<ProdutosItemRequest>, cartaoId: Int,
                                 estabelecimentoId: Int, tipoPagamento: Int, modalidadeRetirada: Int, enderecoId: Int,
                                 cupomId: Int, modalidadeRetiradaValor: Double, bandeiraId: Int, bandeiraAlpeId: Int,
                                 pagamentoNaEntrega: Boolean, troco: Double, fidelidadeModeloPontosId: Int?,
                                 modalidadeRetiradaValorSemSubsidio: Double, cardapioAdHoc: Boolean?, subtotal: Double?) {
        // Progress starts and the hub is set up before the purchase goes out.
        initProgress()
        // The hub tells when the comanda reaches the establishment's cash register.
        presenter.signalRIntegracao()
        // The comanda number is sent as a string along with the arguments received.
        presenter.comprar(cvv, cpf, produtosItem, cartaoId, estabelecimentoId, tipoPagamento, modalidadeRetirada,
            enderecoId, cupomId, modalidadeRetiradaValor, bandeiraId, bandeiraAlpeId, pagamentoNaEntrega, troco,
            true, comanda.toString(), fidelidadeModeloPontosId, modalidadeRetiradaValorSemSubsidio, cardapioAdHoc,
            subtotal, null)
    }

    override fun finishCompraKilo() {
        // Starts the wait; the receipt opens only when the integration answers.
        aguardarIntegracao()
    }

    /**
     * Paid comandas wait for the integration: the hub's message, or the presenter's status polling
     * (which gives up after its timeout).
     */
    private fun aguardarIntegracao() {
        // Returns at once after the purchase has finished, which ends the chain of delayed checks.
        if (compraKiloConcluida) return
        // Both the flag and a stored response are needed; otherwise the check runs again in 4000
        // ms on the main thread, with no limit of its own.
        if (presenter.checkSignalR && presenter.signalRResponse != null) {
            signalRSucesso()
        } else {
            Handler(Looper.getMainLooper()).postDelayed({ aguardarIntegracao() }, 4000)
        }
    }

    override fun signalRSucesso() {
        // Reached from the hub or from aguardarIntegracao; the flag lets only the first call open
        // the receipt, built from the presenter's kilo request and response.
        if (compraKiloConcluida) return
        compraKiloConcluida = true
        finishProgressCompra(true, presenter.getRequestKilo(), presenter.getResponseKilo())
    }
}
