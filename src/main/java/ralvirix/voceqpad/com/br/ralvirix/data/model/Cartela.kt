/*
 * Loyalty showcase: the prizes on offer and the user's current points as a Double.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Cartela(
    @SerializedName("PremiosVitrine") val premiosVitrine: List<Premio>? = null,
    @SerializedName("PontosUsuario") val pontosUsuario: Double? = 0.0
) : Serializable
