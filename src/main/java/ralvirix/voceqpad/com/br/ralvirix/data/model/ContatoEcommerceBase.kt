/*
 * Wraps one e-commerce contact under a single required base field.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import java.io.Serializable

data class ContatoEcommerceBase(
    var base: ContatoEcommerceEgoi
): Serializable
