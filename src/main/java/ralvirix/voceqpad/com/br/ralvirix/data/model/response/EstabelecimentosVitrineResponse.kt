/*
 * Store list for the showcase, which defaults to an empty list, so an absent key leaves it empty
 * rather than null.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName

import ralvirix.voceqpad.com.br.ralvirix.data.model.EstabelecimentoVitrine

data class EstabelecimentosVitrineResponse(
    @SerializedName("Estabelecimentos") val estabelecimentos: ArrayList<EstabelecimentoVitrine> = arrayListOf()
) : BaseResponse()
