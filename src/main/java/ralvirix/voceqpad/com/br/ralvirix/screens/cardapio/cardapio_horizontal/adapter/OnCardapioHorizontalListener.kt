/*
 * Callback for a category's "ver tudo" button; CardapioHorizontalHorizontalActivity passes the
 * category to verTudo.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.cardapio_horizontal.adapter

import ralvirix.voceqpad.com.br.ralvirix.data.model.CategoriasItem

interface OnCardapioHorizontalListener {
    fun onVerTudoClickListener(categoria: CategoriasItem)
}
