/*
 * Bundles a card token with integer card type and brand codes, all mutable.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import java.io.Serializable

data class CadastroCartaoComTokenRequest(var TokenCartao: String, var TipoCartao: Int,
                                         var Bandeira: Int): Serializable
