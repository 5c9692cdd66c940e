/*
 * Callback contract for the scheduling sheet: the chosen date, time index and tolerance, plus
 * dismissal.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.carrinho.agendamento

import ralvirix.voceqpad.com.br.ralvirix.data.model.DataDisponivel

interface OnAgendarEntregaBottomSheetClickListener {
    fun onAgendarButtonClick(data: DataDisponivel, horarioPos: Int, intervalo: Int)
    fun onAgendarEntregaDismiss()
}
