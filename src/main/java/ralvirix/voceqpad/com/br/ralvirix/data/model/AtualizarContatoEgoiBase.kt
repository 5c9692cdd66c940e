/*
 * Serializable payload combining a ContatoEgoi base, a type string and a list of contact strings.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import java.io.Serializable

data class AtualizarContatoEgoiBase(
    val base: ContatoEgoi,
    val type: String,
    val contacts: ArrayList<String>
): Serializable
