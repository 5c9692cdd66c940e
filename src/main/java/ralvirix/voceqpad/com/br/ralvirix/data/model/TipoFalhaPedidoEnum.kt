/*
 * Order failure codes from nenhum, 0, to pagamentoSoftwareExpress, 19. Each constant's value
 * equals its declaration position, so value and ordinal agree for all twenty entries. Reordering
 * or inserting constants would break that agreement, so lookups should match on value.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

enum class TipoFalhaPedidoEnum(val value: Int) {
    nenhum(0),
    adicionarPedidoJones(1),
    ativarPedidoJones(2),
    erroGenerico(3),
    valorIncorretoProdutosJones(4),
    pagamentoAcimaValorMaximo(5),
    tipoPagamentoDeliveryPresencialNaoEncontrado(6),
    tipoPagamentoNaoEncontrado(7),
    cartaoNaoEncontrado(8),
    pagamentoVoceQPad(9),
    pagamentoTransferenciaBancaria(10),
    pagamentoPresencial(11),
    estabelecimentoNaoIntegraCartaoCredito(12),
    estabelecimentoNaoIntegraTicket(13),
    estabelecimentoNaoIntegraAlelo(14),
    estabelecimentoNaoIntegraVisaCheckout(15),
    pagamentoAlelo(16),
    pagamentoTicket(17),
    pagamentoMundiPagg(18),
    pagamentoSoftwareExpress(19)
}
