/*
 * Decodes one banner: its Url, image and action type ids, on top of Sucesso and Mensagem. The
 * nullable ids default to 0, so a missing key reads as 0 while an explicit null reads as null.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName

data class BannerResponse(
    @SerializedName("Url") val url: String? = null,
    @SerializedName("ImagemUrl") val imagemUrl: String? = null,
    @SerializedName("TipoAcaoId") val tipoAcaoId: Int? = 0,
    @SerializedName("TipoAcaoMobileId") val tipoAcaoMobileId: Int? = 0,
    @SerializedName("EstabelecimentoId") val estabelecimentoId: Int = 0,
    @SerializedName("TipoCardapioId") val tipoCardapioId: Int? = 0
) : BaseResponse()
