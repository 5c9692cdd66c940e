/*
 * Returns the new coupon's CupomId, which reads 0 when the key is absent.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName

data class AdicionarCupomResponse(
    @SerializedName("CupomId") val cupomId: Int = 0
) : BaseResponse()
