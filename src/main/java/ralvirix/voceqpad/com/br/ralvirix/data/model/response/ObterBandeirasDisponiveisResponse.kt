/*
 * Available brands as plain Strings, not BandeiraEnum codes; the list is null when absent.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName

data class ObterBandeirasDisponiveisResponse(
    @SerializedName("Bandeiras") val bandeiras: ArrayList<String>? = null
) : BaseResponse()
