/*
 * Request body that names an order comanda and the anti-fraud notice accepted for it; both ids
 * default to 0.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AceitarAvisoAntiFraude(
    @SerializedName("ComandaId") val comandaId: Int = 0,
    @SerializedName("AvisoId") val avisoId: Int = 0
) : Serializable
