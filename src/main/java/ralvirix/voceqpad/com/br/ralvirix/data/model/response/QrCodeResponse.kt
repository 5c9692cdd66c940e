package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName

import ralvirix.voceqpad.com.br.ralvirix.data.model.ProdutosItem

/**
 * The product a QR code stands for, and its store.
 */
data class QrCodeResponse(
    @SerializedName("Produto") val produto: ProdutosItem? = null,
    @SerializedName("EstabelecimentoId") val estabelecimentoId: Int? = 0
) : BaseResponse()
