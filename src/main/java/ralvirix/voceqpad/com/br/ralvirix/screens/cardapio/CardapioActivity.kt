/*
 * Base menu screen. onCreate reads the store id, builds the subclass's adapter and asks the
 * presenter for the store at the selected address. The presenter answers through
 * showEstabelecimento, which keeps the store, fills the adapter and shows its categories. Search
 * and verTudo replace the shown categories, and back restores the full menu by comparing
 * categoriasExibidas with the store's own list. The cart lives in SharedLocalBD: the product
 * dialog adds to it through onAddPedidoItem, and atualizarCarrinho redraws the bar and the points
 * left.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.cardapio

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.onesignal.OneSignal

import java.net.URLEncoder

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.CategoriasItem
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.model.ModalidadeRetirada
import ralvirix.voceqpad.com.br.ralvirix.data.model.ProdutosItem
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.PedidoItemViewModel
import ralvirix.voceqpad.com.br.ralvirix.screens.base.NavigationBaseActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.adapter.BeneficioAdapter
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.adapter.CardapioAdapter
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.adapter.PremioAdapter
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.cardapio_horizontal.adapter.OnProdutoChangeListener
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.cardapio_horizontal.model.CardapioCategoriaItemData
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.cardapio_horizontal.model.CardapioPremioItemData
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.views.OnCategoryTabSelectedListener
import ralvirix.voceqpad.com.br.ralvirix.screens.carrinho.CarrinhoActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.ProdutoDialogFragment
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.event.OnAddProdutoByDetalheClick
import ralvirix.voceqpad.com.br.ralvirix.util.ListItem
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD
import ralvirix.voceqpad.com.br.ralvirix.util.formatCurrency

/**
 * What both menus share: the store read from the backend (for the delivery flag and address
 * stored by the home screen), search, category tabs, prizes and benefits, the product dialog and
 * the cart bar. The subclasses give the list its shape.
 */
abstract class CardapioActivity : NavigationBaseActivity(), CardapioContract.UserView,
    OnProdutoChangeListener, PremioAdapter.OnPremioClick, BeneficioAdapter.OnBeneficioClick,
    OnCategoryTabSelectedListener, SearchView.OnQueryTextListener, OnAddProdutoByDetalheClick {

    companion object {
        /**
         * Intent extra with the store id; when it is absent the id is 0.
         */
        const val ESTABELECIMENTO_ID = "ESTABELECIMENTO_ID"
    }

    /**
     * Built on first use in onCreate, with its own ApiClient initialised on this activity.
     */
    private val presenter: CardapioContract.UserActionsListener<CardapioContract.UserView> by lazy {
        CardapioPresenter(this, this, ApiClient().apply {
            init(this@CardapioActivity)
        })
    }

    /**
     * Null until showEstabelecimento or showTaxaEstabelecimento sets it; subclasses may read it.
     */
    protected var estabelecimento: Estabelecimento? = null
    private var estabelecimentoId = 0
    // The categories on screen: the whole menu, a search result or the one opened by "ver tudo".
    private var categoriasExibidas: List<CategoriasItem> = emptyList()
    private lateinit var recyclerView: RecyclerView
    protected lateinit var adapter: CardapioAdapter

    abstract fun criarAdapter(): CardapioAdapter

    /**
     * Receives the user's points minus the prize points in the cart; the value is not clamped, so
     * it can be below zero.
     */
    abstract fun setPontosUsuario(pontos: Double)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cardapio)
        initDrawer(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        estabelecimentoId = intent.getIntExtra(ESTABELECIMENTO_ID, 0)
        // The adapter must exist before the RecyclerView setup below reads it.
        adapter = criarAdapter()
        recyclerView = findViewById<RecyclerView>(R.id.recycler_cardapio).apply {
            layoutManager = LinearLayoutManager(this@CardapioActivity)
            // Qualified because inside apply the plain name adapter refers to the RecyclerView's
            // own property.
            adapter = this@CardapioActivity.adapter
        }
        findViewById<View>(R.id.bar_carrinho).setOnClickListener { abrirCarrinho() }

        // Skipped when OneSignal has no device state or user id yet.
        OneSignal.getDeviceState()?.userId?.let { presenter.saveIdUserOneSignal(it) }
        carregarEstabelecimento()
    }

    override fun onResume() {
        super.onResume()
        refreshDrawer()
        // The cart may have changed in the cart screen.
        atualizarCarrinho()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Back undoes one level at a time: an open footer closes first, then a search or ver tudo
     * result returns to the whole menu, and only the whole menu leaves the screen. The comparison
     * is list equality, so a result equal to the full category list counts as the whole menu.
     */
    override fun onBackPressed() {
        val categorias = estabelecimento?.categorias ?: emptyList()
        when {
            adapter.isShowingFooter() -> adapter.hideFooter()
            categoriasExibidas != categorias -> {
                adapter.set(estabelecimento!!)
                mostrarCategorias(categorias)
            }
            else -> super.onBackPressed()
        }
    }

    private fun carregarEstabelecimento() {
        // With no selected address, the request goes out with an empty street, cep and number, id
        // 0 and coordinates 0.0; the street is URL-encoded as UTF-8.
        val endereco = SharedLocalBD.getEnderecoSelecionado(this)
        presenter.loadEstabelecimento(
            URLEncoder.encode(endereco?.rua ?: "", "UTF-8"),
            estabelecimentoId,
            endereco?.enderecoId ?: 0,
            endereco?.cep ?: "",
            endereco?.numero ?: "",
            endereco?.latitude ?: 0.0,
            endereco?.longitude ?: 0.0,
            SharedLocalBD.isDelivery(this))
    }

    override fun showEstabelecimento(estabelecimento: Estabelecimento) {
        this.estabelecimento = estabelecimento
        SharedLocalBD.setEstabelecimento(this, estabelecimento)
        supportActionBar?.title = estabelecimento.nome
        adapter.set(estabelecimento)
        mostrarCategorias(estabelecimento.categorias ?: emptyList())
        // Runs after the field is set, because the points left depend on
        // estabelecimento.pontosUsuario.
        atualizarCarrinho()
        // A product deep link (PRODUTO_DEEP_ID) opens its product once the menu is shown.
        estabelecimento.categorias?.flatMap { it.produtos ?: emptyList() }
            ?.firstOrNull { it.id == intent.getIntExtra("PRODUTO_DEEP_ID", 0) }?.let { abrirProduto(it) }
    }

    /**
     * Only the store changes here; the rows on screen, a search result included, stay and are only
     * redrawn.
     */
    override fun showTaxaEstabelecimento(estabelecimento: Estabelecimento) {
        this.estabelecimento = estabelecimento
        SharedLocalBD.setEstabelecimento(this, estabelecimento)
        adapter.notifyDataSetChanged()
    }

    override fun showProdutos(categoria: CategoriasItem) {
        // A single category from verTudo; because it differs from the full list, back returns to
        // the menu.
        adapter.updateTabsSearchResult(listOf(categoria))
        mostrarCategorias(listOf(categoria))
    }

    override fun showResultadoBusca(categorias: List<CategoriasItem>) {
        adapter.updateTabsSearchResult(categorias)
        mostrarCategorias(categorias)
    }

    override fun showSenakBarTop(msg: String, sucess: Boolean, color: Int) {
        showSenakBarTop(msg, sucess, color, findViewById(R.id.drawer_layout))
    }

    /**
     * Prizes and benefits are categories whose products carry a prize or benefit id; each becomes
     * one pager row. Every other category is a row of products.
     */
    private fun mostrarCategorias(categorias: List<CategoriasItem>) {
        // The row type follows the first product only, and prizes win over benefits. For example,
        // a category whose first product has fidelidadeProdutoPremioId 7 becomes one prize row
        // with all its products, and a category with no products becomes a normal category row.
        categoriasExibidas = categorias
        adapter.updateItems(categorias.map { categoria ->
            val produtos = categoria.produtos ?: emptyList()
            when {
                (produtos.firstOrNull()?.fidelidadeProdutoPremioId ?: 0) > 0 -> CardapioPremioItemData(produtos, ListItem.TYPE_PREMIO)
                (produtos.firstOrNull()?.fidelidadeBeneficioId ?: 0) > 0 -> CardapioPremioItemData(produtos, ListItem.TYPE_BENEFICIO)
                else -> CardapioCategoriaItemData(categoria)
            }
        })
    }

    /**
     * Shows the cart's size and total, and hands the prize rows the points left after the prizes
     * already in the cart.
     */
    private fun atualizarCarrinho() {
        // No stored orders counts as an empty cart, which hides the bar.
        val pedidos = SharedLocalBD.retornarPedidos(this) ?: arrayListOf()
        findViewById<View>(R.id.bar_carrinho).visibility = if (pedidos.isEmpty()) View.GONE else View.VISIBLE
        // Counts units, not lines: two lines with quantities 1 and 3 show 4.
        findViewById<TextView>(R.id.text_quantidade_carrinho).text = pedidos.sumOf { it.quantidade }.toString()
        findViewById<TextView>(R.id.text_total_carrinho).text = SharedLocalBD.getTotalCarrinho(this).formatCurrency()

        // Prize lines cost nivel points per unit. For example, pontosUsuario 500 and one prize
        // line with nivel 150.0 and quantidade 2 leaves 500 - 300 = 200.
        val pontosUsados = pedidos.filter { (it.fidelidadeProdutoPremioId ?: 0) > 0 }.sumOf { (it.nivel ?: 0.0) * it.quantidade }
        setPontosUsuario((estabelecimento?.pontosUsuario ?: 0.0) - pontosUsados)
        adapter.notifyDataSetChanged()
    }

    private fun abrirCarrinho() {
        // The modality follows the stored delivery flag: DELIVERY when it is set, LOCAL otherwise.
        startActivity(CarrinhoActivity.startIntent(
            this,
            estabelecimento,
            0,
            if (SharedLocalBD.isDelivery(this)) ModalidadeRetirada.DELIVERY.value else ModalidadeRetirada.LOCAL.value,
            false,
            null))
    }

    private fun abrirProduto(produto: ProdutosItem) {
        logAnalytics_view_produto(produto.nome ?: "")
        // The dialog reports an added item back through onAddPedidoItem on this activity.
        ProdutoDialogFragment.newInstance(produto).apply {
            listener = this@CardapioActivity
        }.show(supportFragmentManager, ProdutoDialogFragment::class.java.simpleName)
    }

    override fun onAddPedidoItem(item: PedidoItemViewModel, index: Int?) {
        // Stored first, so atualizarCarrinho reads the cart with the new item included; index is
        // not used.
        SharedLocalBD.adicionarPedidoItem(this, item)
        logAnalytics_add_cart(item.quantidade.toString(), item.produtoId.toString(), item.preco, item.produtoNome ?: "")
        atualizarCarrinho()
    }

    /**
     * Every product, prize or benefit tap opens the dialog, and items reach the cart only through
     * it.
     */
    override fun onItemClick(item: ProdutosItem) = abrirProduto(item)

    override fun onItemAdicionado(item: ProdutosItem) = abrirProduto(item)

    /**
     * Removing from a row does nothing here.
     */
    override fun onItemRemovido(item: ProdutosItem) {}

    override fun onSelectPremio(item: ProdutosItem, index: Int) = abrirProduto(item)

    override fun onSelectBeneficio(item: ProdutosItem, index: Int) = abrirProduto(item)

    override fun onResgatarBeneficio(item: ProdutosItem, index: Int) = abrirProduto(item)

    /**
     * position is the tab index, so tab 2 scrolls row 3 to the top.
     */
    override fun onCategoryTabSelected(categoria: CategoriasItem, position: Int) {
        logAnalytics_scroll_categoria(categoria.nome ?: "")
        // Row 0 is the header.
        (recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position + 1, 0)
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        // Returning true tells SearchView the submit is handled.
        presenter.buscarProduto(URLEncoder.encode(query, "UTF-8"), estabelecimentoId)
        return true
    }

    /**
     * Returns false so SearchView keeps its own handling; the text is ignored until it is empty
     * and the store is loaded.
     */
    override fun onQueryTextChange(newText: String): Boolean {
        // Clearing the search brings the whole menu back.
        if (newText.isEmpty() && estabelecimento != null) {
            adapter.set(estabelecimento!!)
            mostrarCategorias(estabelecimento?.categorias ?: emptyList())
        }
        return false
    }

    /**
     * "Ver tudo": the category's products come from the backend, which knows the category by the
     * id its products carry.
     */
    protected fun verTudo(categoria: CategoriasItem) {
        val endereco = SharedLocalBD.getEnderecoSelecionado(this)
        // The category id comes from the category's first product, or 0 for an empty category; the
        // address fallbacks match carregarEstabelecimento.
        presenter.loadProdutosCategoria(
            categoria.produtos?.firstOrNull()?.categoriaId ?: 0,
            URLEncoder.encode(endereco?.rua ?: "", "UTF-8"),
            estabelecimentoId,
            endereco?.enderecoId ?: 0,
            endereco?.cep ?: "",
            endereco?.numero ?: "",
            endereco?.latitude ?: 0.0,
            endereco?.longitude ?: 0.0,
            SharedLocalBD.isDelivery(this))
    }
}
