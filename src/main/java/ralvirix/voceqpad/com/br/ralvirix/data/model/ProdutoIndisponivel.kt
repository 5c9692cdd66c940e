/*
 * Unavailable-product notice carrying only its Titulo text, empty by default.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ProdutoIndisponivel(
    @SerializedName("Titulo") val titulo: String? = ""
) : Serializable
