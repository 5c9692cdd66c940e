/*
 * Wallet statements as a list of Carteira, the type ObterCartoesResponse also returns; the list is
 * null if absent.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName

import ralvirix.voceqpad.com.br.ralvirix.data.model.Carteira

data class ObterExtratoCarteiraResponse(
    @SerializedName("Carteiras") val carteiras: List<Carteira>? = null
) : BaseResponse()
