/*
 * Pairs each app with a numeric id. The ids are not consecutive, so look them up by value, not by
 * ordinal.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

enum class AppEnum(val value: Int) {
    /**
     *   list of apps and their ids
     */
    Voceqpad(1),
    Ralvirix(2),
    Rappi(3),
    PuroSuco(4),
    Giraffas(5),
    Pimpollina(6),
    ItsFit(11),
    ComerBem(41),
    LaGuapa(37),
    Joyjuice(49),
    FestivalSopas(92),
    NewsLanchonete(123),
    Metta(126),
    NouRestaurante(141),
}
