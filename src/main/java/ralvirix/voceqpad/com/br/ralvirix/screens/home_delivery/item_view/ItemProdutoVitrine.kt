/*
 * Reports TYPE_EVENT, which CardapioVitrineAdapter gives the product layout filled with
 * produto.nome.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery.item_view

import ralvirix.voceqpad.com.br.ralvirix.data.model.ProdutoVitrine
import ralvirix.voceqpad.com.br.ralvirix.util.ListItem

/**
 * A product row of the showcase list.
 */
data class ItemProdutoVitrine(val produto: ProdutoVitrine) : ListItem() {

    override val type: Int
        get() = ListItem.TYPE_EVENT
}
