/*
 * TYPE_HEADER makes PremioItemAdapter inflate the header layout and bind no data.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.fidelidade.item_view

import ralvirix.voceqpad.com.br.ralvirix.util.ListItem

/**
 * First row of each loyalty card in the prize list.
 */
class PremioHeader : ListItem() {

    override val type: Int
        get() = ListItem.TYPE_HEADER
}
