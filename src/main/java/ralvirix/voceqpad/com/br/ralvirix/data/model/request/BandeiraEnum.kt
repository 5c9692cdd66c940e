package ralvirix.voceqpad.com.br.ralvirix.data.model.request

enum class BandeiraEnum(val value: Int) {
    MasterCard(1),
    Visa(2),
    AmericanExpress(3),
    DinersClub(4),
    Elo(5),
    Hipercard(6),
    Vr(7),
    Alelo(8),
    Sodexo(9),
    Flash(10)
}
