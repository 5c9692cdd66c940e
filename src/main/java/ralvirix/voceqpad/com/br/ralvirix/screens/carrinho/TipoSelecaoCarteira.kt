/*
 * Each constant carries a fixed Int in value, starting from zero.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.carrinho

/**
 * How the cart's payment was chosen: a card paid in the app, or paid on delivery.
 */
enum class TipoSelecaoCarteira(val value: Int) {
    Cartao(0),
    Entrega(1)
}
