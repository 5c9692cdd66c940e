/*
 * Card type codes: Credito has value 1 although its ordinal is 0.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

enum class TipoCartaoEnum(val value: Int) {
    Credito(1),
    Voucher(2)
}
