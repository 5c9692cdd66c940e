/*
 * Rating of an order: an Int Nota, a comment text and the ComandaId it applies to.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AvaliarPedidoRequest(
    @SerializedName("Nota") val nota: Int = 0,
    @SerializedName("Comentario") val comentario: String = "",
    @SerializedName("ComandaId") val comandaId: Int = 0
) : Serializable
