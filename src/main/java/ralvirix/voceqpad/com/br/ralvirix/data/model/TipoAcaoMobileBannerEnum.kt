/*
 * In-app banner action codes: Cupom is 1 and Cardapio is 2.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

enum class TipoAcaoMobileBannerEnum(val value: Int) {
    Cupom(1),
    Cardapio(2)
}
