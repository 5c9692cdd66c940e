/*
 * Maps each card brand constant to a string value. Some brands have two constants with different
 * spellings, such as DINERS and DINERSMUNDI.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

enum class BandeirasEnum(val value: String) {
    MASTER("MasterCard"),
    VISA("Visa"),
    DINERS("DinersClub"),
    DINERSMUNDI("Diners"),
    AMEX("AmericanExpress"),
    AMEXMUNDI("Amex"),
    ELO("Elo"),
    ALELO("Alelo"),
    TICKET("Ticket Restaurante"),
    VR("Vr"),
    HIPERCARD("Hipercard"),
    SODEXO("Sodexo"),
    FLASH("Flash"),
    AURA("Aura");
}
