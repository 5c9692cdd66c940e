/*
 * Turns a list of menu rows into a horizontal-layout menu, building on CardapioAdapter, which
 * receives the data list and most of the listeners. Each row's type picks its holder. Prize and
 * benefit rows reuse the vertical adapter's ClusterHolder and BeneficioHolder on the same
 * horizontal prize layout. Every other row gets the inner ViewHolder, which shows a category with
 * its own horizontal product list. User points are stored by setPontosUsuario and read only when a
 * prize row is bound, so a new value shows only after that row is bound again.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.cardapio_horizontal.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cooltechworks.views.shimmer.ShimmerRecyclerView
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.model.TipoLayoutCardapio
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.adapter.BeneficioAdapter
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.adapter.CardapioAdapter
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.adapter.PremioAdapter
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.cardapio_horizontal.model.CardapioCategoriaItemData
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.cardapio_horizontal.model.CardapioPremioItemData
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.cardapio_vertical.CardapioVerticalAdapter
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.views.OnCategoryTabSelectedListener
import ralvirix.voceqpad.com.br.ralvirix.util.ListItem
import ralvirix.voceqpad.com.br.ralvirix.util.tintDrawable

class CardapioHorizontalAdapter(
    context: Context,
    itemDataList: List<ListItem>,
    estabelecimento: Estabelecimento?,
    private val onCardapioHorizontalListener: OnCardapioHorizontalListener? = null,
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
     * Starts at 0.0 and is read only when binding ClusterHolder rows.
     */
    private var novosPontosUsuario = 0.0

    override fun onCreateCardapioViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when(viewType) {
            // Prize and benefit rows inflate the same item_horizontal_premio layout and differ
            // only in holder class and bind arguments.
            ListItem.TYPE_PREMIO -> {
                CardapioVerticalAdapter.ClusterHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.item_horizontal_premio,
                        parent,
                        false
                    )
                )
            }

            ListItem.TYPE_BENEFICIO -> {
                CardapioVerticalAdapter.BeneficioHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.item_horizontal_premio,
                        parent
                        ,
                        false
                    )
                )
            }

            else -> {
                // Any type not matched above, including an unknown one, falls through to the
                // category holder.
                ViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.item_cardapio_horizontal,
                        parent,
                        false
                    )
                )
            }
        }

    override fun setRestaurante(restaurante: Estabelecimento) {
        // Holders read estabelecimento at bind time, but a category's product adapter takes the
        // layout type only when it is first created, so a change here does not reach adapters that
        // already exist.
        estabelecimento = restaurante
    }

    override fun onBindCardapioViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each branch casts the item with as?, so if the item's class does not match the holder,
        // nothing is bound and the view keeps whatever it showed before.
        if (holder is CardapioVerticalAdapter.ClusterHolder) {
            (itemDataList[position] as? CardapioPremioItemData)?.let { itemData ->
                holder.bind(estabelecimento, itemData.produtos, novosPontosUsuario, onPremioClick)
            }
        } else if (holder is CardapioVerticalAdapter.BeneficioHolder) {
            (itemDataList[position] as? CardapioPremioItemData)?.let { itemData ->
                holder.bind(estabelecimento, itemData.produtos, onBeneficioClick)
            }
        } else if (holder is ViewHolder) {
            (itemDataList[position] as? CardapioCategoriaItemData)?.let { itemData ->
                holder.bind(itemData)
            }
        }
    }

    /**
     * The item's own type is returned unchanged, so onCreateCardapioViewHolder switches directly
     * on ListItem.type.
     */
    override fun getCardapioItemViewType(position: Int): Int =
        itemDataList[position].type

    fun setPontosUsuario(pontos: Double?) {
        // Null is stored as 0.0. Nothing is refreshed here, so prize rows keep the old points
        // until they are bound again.
        novosPontosUsuario = pontos ?: 0.0
    }

    inner class ViewHolder(private val view: View): RecyclerView.ViewHolder(view) {

        /**
         * Lives with the holder, so when the view is recycled the same product adapter is reused
         * instead of rebuilt.
         */
        var cardapioAdapter: CardapioHorizontalProdutosAdapter? = null

        fun bind(item: CardapioCategoriaItemData) {
            with(view) {
                // Reuse the existing products adapter, creating it only on the first bind
                cardapioAdapter?.apply {
                    // Precondition: categoria.produtos must be non-null, or the !! throws on both
                    // the reuse and the creation path.
                    atualizarLista(item.categoria.produtos!!)
                } ?: run {
                    // The layout type falls back to CORREDOR when either estabelecimento or its
                    // tipoLayoutCardapio is null, and it is fixed for this holder's lifetime.
                    cardapioAdapter = CardapioHorizontalProdutosAdapter(
                        item.categoria.produtos!!,
                        onProdutoChangeListener,
                        estabelecimento?.tipoLayoutCardapio ?: TipoLayoutCardapio.CORREDOR
                    )

                    // The layout manager and adapter are attached only on the first bind, as a
                    // horizontal list that is not reversed.
                    findViewById<ShimmerRecyclerView>(R.id.horizontal_menu_items_recycler_view).apply {
                        layoutManager = LinearLayoutManager(
                            context,
                            LinearLayoutManager.HORIZONTAL,
                            false
                        )

                        adapter = cardapioAdapter
                    }
                }

                findViewById<AppCompatTextView>(R.id.header_title).run {
                    text = item.categoria.nome
                }

                findViewById<AppCompatButton>(R.id.bt_ver_tudo).let {
                    // The button's drawable is tinted with primaryColor again on every bind.
                    it.tintDrawable(ContextCompat.getColor(context, R.color.primaryColor))
                }

                // Comparing with == true makes a null cupom count as false. Coupon categories hide
                // the button and drop its listener so a recycled view cannot fire a click left
                // over from another category.
                if (item.categoria.cupom == true) {
                    findViewById<AppCompatButton>(R.id.bt_ver_tudo).apply {
                        setOnClickListener(null)
                        visibility = View.GONE
                    }
                } else {
                    findViewById<AppCompatButton>(R.id.bt_ver_tudo).apply {
                        // The listener is set again on every bind so that it captures the
                        // categoria of the item now shown, not the one from an earlier bind of
                        // this recycled view.
                        setOnClickListener {
                            onCardapioHorizontalListener?.onVerTudoClickListener(
                                item.categoria
                            )
                        }

                        visibility = View.VISIBLE
                    }
                }
            }
        }
    }
}
