/*
 * An order in progress: its ComandaId, the establishment string, the status text and whether a Pix
 * payment is still pending.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PedidoAndamento(
    @SerializedName("ComandaId") val comandaId: Int? = 0,
    @SerializedName("Estabelecimento") val estabelecimento: String? = "",
    @SerializedName("Status") val status: String? = "",
    @SerializedName("PixPendente") val pixPendente: Boolean? = false
) : Serializable
