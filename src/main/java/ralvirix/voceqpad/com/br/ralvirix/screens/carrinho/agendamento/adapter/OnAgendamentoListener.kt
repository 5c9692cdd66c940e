/*
 * Callback for a tapped scheduling row, receiving its ItemData and adapter position.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.carrinho.agendamento.adapter

interface OnAgendamentoListener {
    fun onItemClickListener(itemData: AgendamentoAdapter.ItemData, position: Int)
}
