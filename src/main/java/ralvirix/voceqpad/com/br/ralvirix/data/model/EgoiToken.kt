package ralvirix.voceqpad.com.br.ralvirix.data.model

import java.io.Serializable

/**
 * As a plain class, two tokens with equal fields still compare unequal.
 */
class EgoiToken(
    var app_id: String,
    var token: String
): Serializable
