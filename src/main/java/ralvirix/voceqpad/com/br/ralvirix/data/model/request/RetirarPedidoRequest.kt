/*
 * Names the order comanda being picked up by its ComandaId, 0 when unset.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class RetirarPedidoRequest(
    @SerializedName("ComandaId") val comandaId: Int = 0
) : Serializable
