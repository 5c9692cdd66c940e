/*
 * Returns the stored photo's FotoId, which is null when the answer lacks it.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName

data class AvatarResponse(
    @SerializedName("FotoId") val fotoId: String? = null
) : BaseResponse()
