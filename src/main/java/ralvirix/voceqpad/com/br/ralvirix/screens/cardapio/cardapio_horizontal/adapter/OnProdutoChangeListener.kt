/*
 * Callbacks a product row raises when it is clicked, added or removed; each
 * CardapioProdutoViewHolder gets one, possibly null.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.cardapio_horizontal.adapter

import ralvirix.voceqpad.com.br.ralvirix.data.model.ProdutosItem

interface OnProdutoChangeListener {
    fun onItemClick(item: ProdutosItem)
    fun onItemAdicionado(item: ProdutosItem)
    fun onItemRemovido(item: ProdutosItem)
}
