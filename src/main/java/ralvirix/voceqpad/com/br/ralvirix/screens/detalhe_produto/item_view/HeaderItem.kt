/*
 * Wraps an accompaniment group as a ListItem tagged TYPE_HEADER, which tells it apart from the
 * per-option rows.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.item_view

import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.view_model.AcompanhamentoViewModel
import ralvirix.voceqpad.com.br.ralvirix.util.ListItem

class HeaderItem(val acompanhamentosItem: AcompanhamentoViewModel) : ListItem() {
    override val type: Int = TYPE_HEADER
}
