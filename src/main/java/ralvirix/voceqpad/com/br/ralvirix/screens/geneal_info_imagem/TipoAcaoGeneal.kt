/*
 * Maps the integer action codes read from the intent to named cards.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.geneal_info_imagem

enum class TipoAcaoGeneal(val value : Int) {

    CARD1(1) ,
    CARD2(2) ,
    CARD3(3),
    CARD_DIREITA(4),
    CARD_ESQUERDA(5)
}
