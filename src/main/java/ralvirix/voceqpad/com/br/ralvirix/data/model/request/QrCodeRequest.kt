package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A product's QR code read at a store's table.
 */
data class QrCodeRequest(
    @SerializedName("Codigo") val codigo: String = "",
    @SerializedName("EstabelecimentoId") val estabelecimentoId: Int = 0
) : Serializable
