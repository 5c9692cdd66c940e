/*
 * Minimal product entry carrying just a name and an image string.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ProdutoRetroLaGuapa(
    @SerializedName("Nome") val nome: String? = "",
    @SerializedName("Imagem") val imagem: String? = ""
) : Serializable
