/*
 * Names the stored card to remove by CartaoId, 0 when unset.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class RemoverCartaoRequest(
    @SerializedName("CartaoId") val cartaoId: Int = 0
) : Serializable
