/*
 * Wraps one ContatoEgoi under a single read-only base field.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import java.io.Serializable

data class CriarContatoEgoiBase(
    val base: ContatoEgoi
): Serializable
