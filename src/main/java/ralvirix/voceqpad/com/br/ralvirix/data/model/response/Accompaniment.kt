/*
 * A single optional Name, null when the JSON lacks it; it is Serializable but not a BaseResponse.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Accompaniment(
    @SerializedName("Name") val name: String? = null
) : Serializable
