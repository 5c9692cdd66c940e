/*
 * Data class wrapping one CartoesItem, so equality and copies follow that card.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.carrinho.view_model

import ralvirix.voceqpad.com.br.ralvirix.data.model.CartoesItem

data class CartaoViewModel(val cartoesItem: CartoesItem)
