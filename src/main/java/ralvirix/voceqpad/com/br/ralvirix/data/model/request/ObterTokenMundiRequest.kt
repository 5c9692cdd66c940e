/*
 * Wraps card data in a token request whose type defaults to "card".
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import java.io.Serializable

data class ObterTokenMundiRequest(
    var type: String = "card",
    var card: CadastrarCartaoCreditoEVrMundiRequest
) : Serializable
