/*
 * Loyalty points model codes 1 to 3, exposed through value.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

enum class ModeloPontosFidelidadeEnum(val value: Int) {
    PRODUTO(1),
    VALORMINIMO(2),
    COMANDA(3)
}
