/*
 * Carries no fields, so any JSON form of it is an empty object.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import java.io.Serializable

class EntregaRequest : Serializable
