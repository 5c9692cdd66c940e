/*
 * Carries raw card data in the gateway's snake_case shape without SerializedName, so renaming any
 * property here changes the key the gateway receives.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import java.io.Serializable

/**
 * The card as the card gateway reads it, so the property names are its JSON keys.
 */
data class CadastrarCartaoCreditoEVrMundiRequest(
    val number: String = "",
    val holder_name: String = "",
    val holder_document: String = "",
    val exp_month: Int = 0,
    val exp_year: Int = 0,
    val cvv: String = "",
    val brand: String = "",
    val options: Options = Options()
) : Serializable {

    /**
     * verify_card starts true and is a var, so a caller can switch it off after building the
     * request.
     */
    data class Options(var verify_card: Boolean = true) : Serializable
}
