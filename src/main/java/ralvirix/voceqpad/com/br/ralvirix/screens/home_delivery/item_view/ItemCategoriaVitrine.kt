/*
 * TYPE_CATEGORIA makes CardapioVitrineAdapter inflate the category layout, and the wrapped
 * category's nome fills its text.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery.item_view

import ralvirix.voceqpad.com.br.ralvirix.data.model.CategoriaVitrine
import ralvirix.voceqpad.com.br.ralvirix.util.ListItem

/**
 * The header row of a showcase category in the product list.
 */
data class ItemCategoriaVitrine(val categoria: CategoriaVitrine) : ListItem() {

    override val type: Int
        get() = ListItem.TYPE_CATEGORIA
}
