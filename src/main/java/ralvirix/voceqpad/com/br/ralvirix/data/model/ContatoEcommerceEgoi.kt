package ralvirix.voceqpad.com.br.ralvirix.data.model

import java.io.Serializable

/**
 * Carries one required, non-null contact identifier as its only field.
 */
data class ContatoEcommerceEgoi(
    var contact_id: String
): Serializable
