/*
 * Pickup modes, each with its server code 1 to 5 in value.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

enum class ModalidadeRetirada(val value: Int) {
    LOCAL(1),
    VIAGEM(2),
    ENTREGA(3),
    DELIVERY(4),
    KILO(5)
}
