/*
 * Orders awaiting a rating, as Avaliacao items; the list is null when absent.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName

data class AvaliacoesResponse(
    @SerializedName("Avaliacoes") val avaliacoes: List<Avaliacao>? = null
) : BaseResponse()
