/*
 * A Serializable error record: unlike the two strings, contacts has no default and must always be
 * passed.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import java.io.Serializable
import java.util.ArrayList

data class ErrosEgoi(var unique_field_in_use: String? = "",
                     var field_id: String? = "",
                     var contacts: ArrayList<String>?) : Serializable
