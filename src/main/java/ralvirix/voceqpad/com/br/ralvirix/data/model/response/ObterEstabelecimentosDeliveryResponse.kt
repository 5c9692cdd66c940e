/*
 * Delivery stores with their Total and Ultimo counters, both 0 when the keys are missing;
 * Restaurantes is a mutable list of Estabelecimento, null if absent.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName

import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento

data class ObterEstabelecimentosDeliveryResponse(
    @SerializedName("Total") val total: Int? = 0,
    @SerializedName("Restaurantes") val restaurantes: MutableList<Estabelecimento>? = null,
    @SerializedName("Ultimo") val ultimo: Int? = 0
) : BaseResponse()
