/*
 * Payment outcome codes 1 to 4, from approved through pending, read via value.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

enum class StatusPagamento(val value: Int) {
    APROVADO(1),
    NEGADO(2),
    TIMEOUT(3),
    PENDENTE(4)
}
