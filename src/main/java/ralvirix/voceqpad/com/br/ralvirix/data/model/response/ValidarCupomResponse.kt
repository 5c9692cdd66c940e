package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName

import ralvirix.voceqpad.com.br.ralvirix.data.model.ProdutoIndisponivel

/**
 * The products the coupon does not cover.
 */
data class ValidarCupomResponse(
    @SerializedName("Produtos") val produtos: List<ProdutoIndisponivel>? = null
) : BaseResponse()
