/*
 * Describes a contact with status, names, birth date, email, phones, Android push tokens and a
 * user id.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import java.io.Serializable

/**
 * status and push_token_android have no defaults, so callers must always supply them.
 */
data class ContatoEgoi(
    var status: String,
    var first_name: String? = "",
    var last_name: String? = "",
    var birth_date: String? = "",
    var email: String? = "",
    var cellphone: String? = "",
    var phone: String? = "",
    var push_token_android: ArrayList<EgoiToken>,
    var user_id_vqp: String? = ""
): Serializable
