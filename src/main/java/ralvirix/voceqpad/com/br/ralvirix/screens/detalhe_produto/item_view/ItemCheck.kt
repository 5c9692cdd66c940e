/*
 * Wraps one accompaniment option as a ListItem tagged TYPE_CHECK; the type is all that sets it
 * apart from the other option wrappers.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.item_view

import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.view_model.AcompanhamentoItemViewModel
import ralvirix.voceqpad.com.br.ralvirix.util.ListItem

class ItemCheck(val itensItem: AcompanhamentoItemViewModel) : ListItem() {
    override val type: Int = TYPE_CHECK
}
