/*
 * Abstract RecyclerView adapter for the menu screen: position 0 is always a header, followed
 * either by the subclass's items or, in footer mode, by a single establishment info footer.
 * Subclasses supply item view types, holders and binding, and receive positions already shifted
 * down by one for the header. The header's info button flips showFooter, which changes both the
 * item count and the view types, so the whole list is redrawn. The public setters only store
 * header state (establishment, tab results, selected tab, items) and call notifyDataSetChanged so
 * that the next header bind applies it. The header also shows a service fee that obterTaxa derives
 * from the stored selected address, the cart total and the establishment's fee settings.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView

import ralvirix.voceqpad.com.br.ralvirix.data.model.CategoriasItem
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.cardapio_horizontal.adapter.OnProdutoChangeListener
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.views.CardapioHeaderViewHolder
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.views.CardapioInfoFooterViewHolder
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.views.OnCategoryTabSelectedListener
import ralvirix.voceqpad.com.br.ralvirix.util.ListItem
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD

abstract class CardapioAdapter(
    protected var context: Context,
    protected var itemDataList: List<ListItem> = listOf(),
    protected var estabelecimento: Estabelecimento?,
    protected var onProdutoChangeListener: OnProdutoChangeListener? = null,
    private val onCategoryTabSelectedListener: OnCategoryTabSelectedListener? = null,
    private val onQueryTextListener: SearchView.OnQueryTextListener? = null,
    protected var onPremioClick: PremioAdapter.OnPremioClick? = null,
    protected var onBeneficioClick: BeneficioAdapter.OnBeneficioClick? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * onCreateViewHolder checks the header and footer values first, so subclass view types must
     * differ from them.
     */
    private val HEADER_VIEW_TYPE = -1000
    private val FOOTER_VIEW_TYPE = -1001
    private val ITEM_VIEW_TYPE = -1002

    private var showFooter: Boolean = false
    private var customCategorias: List<CategoriasItem>? = null
    /**
     * While null, no tab selection is pushed to the header when it binds.
     */
    private var tabSelectPosition: Int? = null

    abstract fun setRestaurante(restaurante: Estabelecimento)

    abstract fun onCreateCardapioViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder

    abstract fun onBindCardapioViewHolder(holder: RecyclerView.ViewHolder, position: Int)

    abstract fun getCardapioItemViewType(position: Int): Int

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            HEADER_VIEW_TYPE -> return CardapioHeaderViewHolder.init(parent.context)
            FOOTER_VIEW_TYPE -> return CardapioInfoFooterViewHolder.init(parent.context)
            else -> {
                return onCreateCardapioViewHolder(parent, viewType)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The fee is recomputed on every bind but is passed only to the header.
        val taxaServico = obterTaxa()

        if (holder is CardapioHeaderViewHolder) {
            // An empty item list switches the header into its empty-search state.
            if (itemDataList.isEmpty())
                holder.headerView.enable_search_empty(true)
            else
                holder.headerView.enable_search_empty(false)

            estabelecimento?.let { estabelecimento ->
                holder.headerView.set(
                    estabelecimento,
                    taxaServico,
                    onCategoryTabSelectedListener
                )
            }

            holder.headerView.updateSearchAndTabsVisibility(!showFooter)

            // The listener is set on every header bind, and each tap flips footer mode and redraws
            // everything because the count and view types change.
            holder.headerView.setOnInfoButtonListener {
                showFooter = !showFooter
                notifyDataSetChanged()
            }

            onQueryTextListener?.let {
                holder.headerView.setOnQueryTextListener(it)
            }

            tabSelectPosition?.let {
                holder.headerView.selectTab(it)
            }

            customCategorias?.let {
                holder.headerView.updateTabsSearchResult(it)
            }
        } else if (holder is CardapioInfoFooterViewHolder) {
            estabelecimento?.let {
                holder.footerView.set(it)
            }
        } else {
            // Subclasses see item positions without the header, so adapter position 1 is their
            // item 0.
            onBindCardapioViewHolder(holder, position - 1)
        }
    }

    override fun getItemCount(): Int {
        // Footer mode always has exactly the header and the footer, while list mode has the header
        // plus every item, e.g. 5 items give 6 rows.
        return if (showFooter) 2 else itemDataList.size + 1
    }

    /**
     * Item ids are simply adapter positions, so a row's id changes whenever rows shift.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        val viewType: Int
        if (position == 0) {
            viewType = HEADER_VIEW_TYPE
        } else {
            // The footer type is returned for every non-header position, but getItemCount allows
            // only position 1 in footer mode.
            if (showFooter)
                return FOOTER_VIEW_TYPE
            return getCardapioItemViewType(position - 1)
        }
        return viewType
    }

    /**
     * Stores the establishment, lets the subclass rebuild its items, and resets the header tabs to
     * the establishment's full category list, or to an empty list when it has none.
     */
    fun set(estabelecimento: Estabelecimento) {
        this.estabelecimento = estabelecimento
        setRestaurante(estabelecimento)
        this.customCategorias = estabelecimento.categorias ?: emptyList()
        notifyDataSetChanged()
    }

    fun updateTabsSearchResult(categorias: List<CategoriasItem>) {
        this.customCategorias = categorias
        notifyDataSetChanged()
    }

    fun updateItems(items: List<ListItem>) {
        this.itemDataList = items
        notifyDataSetChanged()
    }

    fun resetTabs() {
        // With null, the header's tabs are no longer overridden with search results on the next
        // bind.
        this.customCategorias = null
        notifyDataSetChanged()
    }

    fun selectTab(position: Int) {
        this.tabSelectPosition = position
        notifyDataSetChanged()
    }

    fun isShowingFooter(): Boolean = showFooter

    fun hideFooter() {
        showFooter = false
        notifyDataSetChanged()
    }

    /**
     * Returns 0 when no address is selected, or when both the cart total and the fee percentage
     * are 0.
     */
    private fun obterTaxa(): Double {
        val enderecoSelecionado = SharedLocalBD.getEnderecoSelecionado(context)

        var taxaServicoCalculada = 0.0

        if (enderecoSelecionado != null) {
            val totalCarrinho = SharedLocalBD.getTotalCarrinho(context)
            val taxaPorcentagem = estabelecimento?.taxaServico?.valor ?: 0.0

            if (totalCarrinho > 0.0 || taxaPorcentagem > 0.0) {

                // E.g. a cart of 50.0 at 10% gives 5.0; a minimum of 3.0 then makes 8.0, and a
                // maximum of 6.0 caps it at 6.0. With a 0% rate the fee is just the minimum.
                taxaServicoCalculada = totalCarrinho * taxaPorcentagem / 100

                val taxaMaxima = estabelecimento?.taxaServico?.maximo ?: 0.0
                val taxaMinima = estabelecimento?.taxaServico?.minimo ?: 0.0

                // The minimum is added first, then the result is capped by the maximum
                if (taxaMinima > 0.0)
                    taxaServicoCalculada += taxaMinima

                // A maximum of 0 or less means there is no cap.
                if (taxaMaxima > 0.0 && taxaServicoCalculada > taxaMaxima)
                    taxaServicoCalculada = taxaMaxima
            }
        }

        return taxaServicoCalculada
    }
}
