/*
 * Payment method codes 1 to 12. value is the ordinal plus one; for example, PIX has ordinal 8 and
 * value 9.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

enum class TipoPagamentoEnum(val value: Int) {
    CREDITO(1),
    TICKET(2),
    VR(3),
    SODEXO(4),
    ALELO(5),
    FIDELIDADE(6),
    PROMOCIONALCUPOM(7),
    VISACHECKOUT(8),
    PIX(9),
    BEN(10),
    DINHEIRO(11),
    DEBITO(12)
}
