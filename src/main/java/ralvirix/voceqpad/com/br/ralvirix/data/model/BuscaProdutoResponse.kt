/*
 * Product search response: the matching categories, each holding its products. The list is null
 * when Categorias is absent.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName

import ralvirix.voceqpad.com.br.ralvirix.data.model.response.BaseResponse

data class BuscaProdutoResponse(
    @SerializedName("Categorias") val categorias: List<CategoriasItem>? = null
) : BaseResponse()
