package ralvirix.voceqpad.com.br.ralvirix.data.model

import java.io.Serializable

/**
 * Built from a BannerResponse, never parsed itself.
 */
data class Banner(
    val url: String? = null,
    val imagemUrl: String? = null,
    val tipoAcaoId: Int? = 0,
    val tipoAcaoMobileId: Int? = 0,
    val estabelecimentoId: Int = 0,
    val tipoCardapioId: Int? = 0
) : Serializable
