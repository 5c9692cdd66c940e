package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName

import ralvirix.voceqpad.com.br.ralvirix.data.model.CategoriasItem

data class ProdutosCategoriaResponse(
    @SerializedName("Categoria") val categoria: CategoriasItem? = null
) : BaseResponse()
