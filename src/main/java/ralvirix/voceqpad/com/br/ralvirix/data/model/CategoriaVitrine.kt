/*
 * Showcase category: a name and a mutable ArrayList of showcase products, null by default.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CategoriaVitrine(
    @SerializedName("Nome") val nome: String? = "",
    @SerializedName("Produtos") val produtos: ArrayList<ProdutoVitrine>? = null
) : Serializable
