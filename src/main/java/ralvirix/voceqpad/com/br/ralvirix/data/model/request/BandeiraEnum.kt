/*
 * Card brand codes fixed by value, not by position: Visa has ordinal 4 but value 5.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

enum class BandeiraEnum(val value: Int) {
    AmericanExpress(1),
    DinersClub(2),
    Elo(3),
    MasterCard(4),
    Visa(5),
    Vr(6),
    Alelo(7),
    Sodexo(8),
    Hipercard(9),
    Flash(10)
}
