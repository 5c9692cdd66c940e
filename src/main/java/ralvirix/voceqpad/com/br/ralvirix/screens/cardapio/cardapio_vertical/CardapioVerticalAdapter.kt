/*
 * Fills CardapioAdapter's hooks for the vertical menu: each row's view type is its ListItem's own
 * type, TYPE_PREMIO and TYPE_BENEFICIO rows become a ViewPager of prizes or benefits, and every
 * other row becomes a category title over a two-column product grid. Listeners, estabelecimento
 * and novosPontosUsuario are read at bind time, so setRestaurante and setPontosUsuario affect only
 * rows bound afterwards.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.cardapio_vertical

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.model.FidelidadeModeloPontos
import ralvirix.voceqpad.com.br.ralvirix.data.model.ProdutosItem
import ralvirix.voceqpad.com.br.ralvirix.data.model.TipoLayoutCardapio
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.adapter.BeneficioAdapter
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.adapter.CardapioAdapter
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.adapter.PremioAdapter
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.cardapio_horizontal.adapter.CardapioHorizontalProdutosAdapter
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.cardapio_horizontal.adapter.OnProdutoChangeListener
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.cardapio_horizontal.model.CardapioCategoriaItemData
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.cardapio_horizontal.model.CardapioPremioItemData
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.views.OnCategoryTabSelectedListener
import ralvirix.voceqpad.com.br.ralvirix.util.ListItem

/**
 * The menu as one list: prize and benefit rows, then each category with its products in a grid.
 */
class CardapioVerticalAdapter(
    context: Context,
    itemDataList: List<ListItem>,
    estabelecimento: Estabelecimento?,
    onProdutoChangeListener: OnProdutoChangeListener? = null,
    onPremioClick: PremioAdapter.OnPremioClick? = null,
    onBeneficioClick: BeneficioAdapter.OnBeneficioClick? = null,
    onCategoryTabSelectedListener: OnCategoryTabSelectedListener? = null,
    onQueryTextListener: SearchView.OnQueryTextListener? = null
) : CardapioAdapter(
    context = context,
    itemDataList = itemDataList,
    estabelecimento = estabelecimento,
    onProdutoChangeListener = onProdutoChangeListener,
    onCategoryTabSelectedListener = onCategoryTabSelectedListener,
    onQueryTextListener = onQueryTextListener,
    onPremioClick = onPremioClick,
    onBeneficioClick = onBeneficioClick
) {

    /**
     * Points the user would get, shown only by prize rows; 0.0 until setPontosUsuario is called.
     */
    private var novosPontosUsuario = 0.0

    /**
     * Prize and benefit rows share the item_horizontal_premio layout and differ only in their
     * holder; any other type, such as TYPE_CATEGORIA, falls to the category layout.
     */
    override fun onCreateCardapioViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            ListItem.TYPE_PREMIO -> ClusterHolder(inflater.inflate(R.layout.item_horizontal_premio, parent, false))
            ListItem.TYPE_BENEFICIO -> BeneficioHolder(inflater.inflate(R.layout.item_horizontal_premio, parent, false))
            else -> CategoriaHolder(inflater.inflate(R.layout.item_cardapio_vertical, parent, false))
        }
    }

    /**
     * Neither this nor setPontosUsuario notifies the adapter, so rows already on screen keep the
     * old values until they are bound again.
     */
    override fun setRestaurante(restaurante: Estabelecimento) {
        estabelecimento = restaurante
    }

    /**
     * Each cast assumes the item matches its holder: TYPE_PREMIO and TYPE_BENEFICIO rows must be
     * CardapioPremioItemData and any other row CardapioCategoriaItemData, or a ClassCastException
     * is thrown.
     */
    override fun onBindCardapioViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemData = itemDataList[position]
        when (holder) {
            is ClusterHolder -> holder.bind(estabelecimento, (itemData as CardapioPremioItemData).produtos, novosPontosUsuario, onPremioClick)
            is BeneficioHolder -> holder.bind(estabelecimento, (itemData as CardapioPremioItemData).produtos, onBeneficioClick)
            is CategoriaHolder -> holder.bind(itemData as CardapioCategoriaItemData)
        }
    }

    /**
     * Taking the item's own type keeps view types and holders in step with
     * onCreateCardapioViewHolder.
     */
    override fun getCardapioItemViewType(position: Int): Int = itemDataList[position].type

    fun setPontosUsuario(pontos: Double?) {
        // A null from the caller counts as no points, so setPontosUsuario(null) stores 0.0.
        novosPontosUsuario = pontos ?: 0.0
    }

    /**
     * Inner so that it can read the adapter's onProdutoChangeListener and estabelecimento when
     * binding.
     */
    inner class CategoriaHolder(private val view: View) : RecyclerView.ViewHolder(view) {

        fun bind(item: CardapioCategoriaItemData) {
            view.findViewById<TextView>(R.id.header_title).text = item.categoria.nome
            // Each bind gives the nested list a fresh GridLayoutManager and adapter, so a recycled
            // holder never shows the previous category's products.
            view.findViewById<RecyclerView>(R.id.vertical_menu_items_recycler_view).apply {
                layoutManager = GridLayoutManager(context, 2)
                // The grid does not take nested scrolls; scrolling is left to the outer menu list.
                isNestedScrollingEnabled = false
                // A category without products shows an empty grid; without an establishment or a
                // layout type the cards use CORREDOR.
                adapter = CardapioHorizontalProdutosAdapter(
                    item.categoria.produtos ?: emptyList(),
                    onProdutoChangeListener,
                    estabelecimento?.tipoLayoutCardapio ?: TipoLayoutCardapio.CORREDOR
                )
            }
        }
    }

    /**
     * A pager of prizes. The user's points and the loyalty model are the establishment's first.
     */
    class ClusterHolder(private val view: View) : RecyclerView.ViewHolder(view) {

        fun bind(estabelecimento: Estabelecimento?, produtos: List<ProdutosItem>, novosPontosUsuario: Double, onPremioClick: PremioAdapter.OnPremioClick?) {
            // Missing loyalty models fall back to a default FidelidadeModeloPontos and missing
            // current points to 0.0; a new PremioAdapter is set on every bind.
            view.findViewById<ViewPager>(R.id.viewpager_cluster).adapter = PremioAdapter(
                view.context,
                produtos,
                estabelecimento?.fidelidadeModelosPontos?.firstOrNull() ?: FidelidadeModeloPontos(),
                estabelecimento?.pontosUsuario ?: 0.0,
                novosPontosUsuario,
                onPremioClick
            )
        }
    }

    class BeneficioHolder(private val view: View) : RecyclerView.ViewHolder(view) {

        fun bind(estabelecimento: Estabelecimento?, produtos: List<ProdutosItem>, onBeneficioClick: BeneficioAdapter.OnBeneficioClick?) {
            // Both point arguments here are the establishment's pontosUsuario, so
            // novosPontosUsuario never reaches benefit rows.
            view.findViewById<ViewPager>(R.id.viewpager_cluster).adapter = BeneficioAdapter(
                view.context,
                produtos,
                estabelecimento?.fidelidadeModelosPontos?.firstOrNull() ?: FidelidadeModeloPontos(),
                estabelecimento?.pontosUsuario ?: 0.0,
                estabelecimento?.pontosUsuario ?: 0.0,
                onBeneficioClick
            )
        }
    }
}
