/*
 * Gives each home-screen action a lowercase string code, held in value.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery.fragments

enum class TipoAcaoHomeGeneal(val value: String) {
    DELIVERY("delivery"),
    BALCAO("balcao"),
    FALECONOSCO("fale_conosco"),
    IMAGEM("imagem"),
    CARTEIRA("carteira"),
    CUPONS("cupons"),
    FIDELIDADE("fidelidade"),
    MAPA_LOJAS("mapa_lojas")
}
