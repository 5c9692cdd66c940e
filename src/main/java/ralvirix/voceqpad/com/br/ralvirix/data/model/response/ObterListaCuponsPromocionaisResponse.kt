/*
 * Promotions as ProdutoPromocional items under Promocoes, on top of Sucesso and Mensagem; the list
 * is null if absent.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName

import ralvirix.voceqpad.com.br.ralvirix.data.model.ProdutoPromocional

data class ObterListaCuponsPromocionaisResponse(
    @SerializedName("Promocoes") val promocoes: List<ProdutoPromocional>? = null
) : BaseResponse()
