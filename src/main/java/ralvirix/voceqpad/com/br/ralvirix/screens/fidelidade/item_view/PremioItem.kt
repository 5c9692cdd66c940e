/*
 * TYPE_PREMIO is what makes PremioItemAdapter inflate the prize layout and bind this item's prize,
 * points and ultimoTier to it.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.fidelidade.item_view

import ralvirix.voceqpad.com.br.ralvirix.data.model.Premio
import ralvirix.voceqpad.com.br.ralvirix.util.ListItem

/**
 * A prize of a card with the user's points on that card; ultimoTier is the card's previous prize
 * (null for the first), where the way to this prize starts.
 */
class PremioItem(val premio: Premio, val pontosUsuario: Double?, val ultimoTier: Premio?) : ListItem() {

    override val type: Int
        get() = ListItem.TYPE_PREMIO
}
