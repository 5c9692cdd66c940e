/*
 * A list of Cupons on top of Sucesso and Mensagem, null when the key is missing.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName

import ralvirix.voceqpad.com.br.ralvirix.data.model.Cupons

data class CupomResponse(
    @SerializedName("Cupons") val cupons: List<Cupons>? = null
) : BaseResponse()
