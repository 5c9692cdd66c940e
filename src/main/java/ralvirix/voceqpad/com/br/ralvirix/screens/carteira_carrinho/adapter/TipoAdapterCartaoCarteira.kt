/*
 * Integer codes, 0 and 1, for the two card groups an adapter can list.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.carteira_carrinho.adapter

/**
 * Which card group a CartaoCarteiraCarrinhoAdapter shows: cards paid in the app or on delivery.
 */
enum class TipoAdapterCartaoCarteira(val value: Int) {
    Online(0),
    NaEntrega(1)
}
