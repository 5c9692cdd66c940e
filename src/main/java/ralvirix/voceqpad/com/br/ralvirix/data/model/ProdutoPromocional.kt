package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A promotional product; Selecionado once the user has chosen it.
 */
data class ProdutoPromocional(
    @SerializedName("Id") val id: Int? = 0,
    @SerializedName("Nome") val nome: String? = "",
    @SerializedName("Descricao") val descricao: String? = "",
    @SerializedName("Imagem") val imagem: String? = "",
    @SerializedName("Selecionado") val selecionado: Boolean? = false
) : Serializable
