/*
 * Tells the listener which category, and which tab position, the user picked in
 * CardapioHeaderView.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.views

import ralvirix.voceqpad.com.br.ralvirix.data.model.CategoriasItem

interface OnCategoryTabSelectedListener {
    fun onCategoryTabSelected(categoria: CategoriasItem, position: Int)
}
