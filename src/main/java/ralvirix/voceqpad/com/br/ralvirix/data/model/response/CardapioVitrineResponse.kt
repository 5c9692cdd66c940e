/*
 * Showcase menu categories on top of Sucesso and Mensagem; Categorias is null when absent.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName

import ralvirix.voceqpad.com.br.ralvirix.data.model.CategoriaVitrine

data class CardapioVitrineResponse(
    @SerializedName("Categorias") val categorias: ArrayList<CategoriaVitrine>? = null
) : BaseResponse()
