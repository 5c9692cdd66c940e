/*
 * Establishment images: the Logo and Empresa strings, each empty by default rather than null.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ImagemEstabelecimento(
    @SerializedName("Logo") val logo: String? = "",
    @SerializedName("Empresa") val empresa: String? = ""
) : Serializable
