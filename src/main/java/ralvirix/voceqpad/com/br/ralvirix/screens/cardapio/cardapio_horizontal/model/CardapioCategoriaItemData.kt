/*
 * Wraps one category as a TYPE_CATEGORIA row of the menu list; CardapioVerticalAdapter binds such
 * rows to its CategoriaHolder.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.cardapio_horizontal.model

import ralvirix.voceqpad.com.br.ralvirix.data.model.CategoriasItem
import ralvirix.voceqpad.com.br.ralvirix.util.ListItem

class CardapioCategoriaItemData(val categoria: CategoriasItem) : ListItem() {
    override val type: Int = TYPE_CATEGORIA
}
