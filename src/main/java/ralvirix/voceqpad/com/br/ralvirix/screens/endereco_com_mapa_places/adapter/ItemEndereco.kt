/*
 * Wraps an Endereco as a ListItem whose type is always TYPE_EVENT, so adapters bind it as an
 * address row.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.endereco_com_mapa_places.adapter

import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco
import ralvirix.voceqpad.com.br.ralvirix.util.ListItem

data class ItemEndereco(val endereco: Endereco) : ListItem() {

        override val type: Int
        get() = ListItem.TYPE_EVENT

}
