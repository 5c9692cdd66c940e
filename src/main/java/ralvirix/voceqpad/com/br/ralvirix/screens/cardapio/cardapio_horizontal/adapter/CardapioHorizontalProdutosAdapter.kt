/*
 * Lists the products of one category, one CardapioProdutoViewHolder per item built from
 * item_cardapio_produto with the shared layout type and change listener; atualizarLista swaps in a
 * new list.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.cardapio_horizontal.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.ProdutosItem
import ralvirix.voceqpad.com.br.ralvirix.data.model.TipoLayoutCardapio
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.cardapio_horizontal.view_holder.CardapioProdutoViewHolder

class CardapioHorizontalProdutosAdapter(
    private var produtos: List<ProdutosItem>,
    private val onProdutoChangeListener: OnProdutoChangeListener?,
    private val tipoLayoutCardapio: TipoLayoutCardapio
) : RecyclerView.Adapter<CardapioProdutoViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardapioProdutoViewHolder =
        CardapioProdutoViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_cardapio_produto, parent, false),
            parent.context,
            tipoLayoutCardapio,
            onProdutoChangeListener
        )

    /**
     * Binding reads produtos at call time, so it always uses the list last set by atualizarLista.
     */
    override fun onBindViewHolder(holder: CardapioProdutoViewHolder, position: Int) =
        holder.bind(produtos[position])

    override fun getItemCount(): Int = produtos.size

    fun atualizarLista(produtos: List<ProdutosItem>) {
        this.produtos = produtos
        // Without a diff every row is redrawn; leaving this call out would keep the old rows on
        // screen.
        notifyDataSetChanged()
    }
}
