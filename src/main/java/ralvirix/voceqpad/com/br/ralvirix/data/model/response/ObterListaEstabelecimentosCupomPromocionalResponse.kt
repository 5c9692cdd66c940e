/*
 * Stores tied to a promotional coupon, as Estabelecimento items under Estabelecimentos; the list
 * is null when the key is absent.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName

import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento

data class ObterListaEstabelecimentosCupomPromocionalResponse(
    @SerializedName("Estabelecimentos") val estabelecimentos: List<Estabelecimento>? = null
) : BaseResponse()
