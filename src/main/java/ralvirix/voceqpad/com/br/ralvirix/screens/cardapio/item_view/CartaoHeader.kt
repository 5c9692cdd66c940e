/*
 * A TYPE_HEADER row whose nullable title, kept in categoriaCartao, names the card group that
 * follows it in CarrinhoActivity.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.item_view

import ralvirix.voceqpad.com.br.ralvirix.util.ListItem

/**
 * Header row of a ListItem list: a card group in the cart, or a section of the address list.
 */
class CartaoHeader(title: String?) : ListItem() {

    val categoriaCartao: String? = title

    override val type: Int
        get() = ListItem.TYPE_HEADER
}
