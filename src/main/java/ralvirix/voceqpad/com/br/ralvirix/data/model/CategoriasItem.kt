/*
 * Menu category as the server sends it: a name, a Cupom boolean and its products. Every field is
 * nullable.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CategoriasItem(
    @SerializedName("Nome") val nome: String? = "",
    @SerializedName("Cupom") val cupom: Boolean? = false,
    @SerializedName("Produtos") val produtos: List<ProdutosItem>? = null
) : Serializable
