/*
 * A TYPE_EVENT row holding one card's view model; CarrinhoActivity.showCartoes adds its
 * cartoesItem to the group of the header before it.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.item_view

import ralvirix.voceqpad.com.br.ralvirix.screens.carrinho.view_model.CartaoViewModel
import ralvirix.voceqpad.com.br.ralvirix.util.ListItem

/**
 * A payment card row of the cart's card list.
 */
data class ItemCartao(val cartoesViewModels: CartaoViewModel) : ListItem() {

    override val type: Int
        get() = ListItem.TYPE_EVENT
}
