/*
 * A place with an id, a name and a logo string. All are nullable, defaulting to 0 or empty.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Lugar(
    @SerializedName("Id") val id: Int? = 0,
    @SerializedName("Nome") val nome: String? = "",
    @SerializedName("Logo") val logo: String? = ""
) : Serializable
