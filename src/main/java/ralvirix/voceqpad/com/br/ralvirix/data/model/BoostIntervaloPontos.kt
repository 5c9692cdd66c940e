/*
 * Gson-mapped, Serializable record pairing a points value with a nullable list of
 * EstagioBoostIntervaloPontos stages.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BoostIntervaloPontos(

	@SerializedName("Estagios")
	val estagios: List<EstagioBoostIntervaloPontos>? = null,

	@SerializedName("Pontos")
	val pontos: Double? = 0.0
) : Serializable
