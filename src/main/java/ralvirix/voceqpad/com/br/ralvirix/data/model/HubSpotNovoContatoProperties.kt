/*
 * Holds the fields of a new contact, all required non-null strings, including the birth date and
 * both user ids.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import java.io.Serializable

data class HubSpotNovoContatoProperties (
    var email: String,
    var firstname: String,
    var lastname: String,
    var phone: String,
    var date_of_birth: String,
    var vqp_user_id: String,
    var external_user_id: String
) : Serializable {}
