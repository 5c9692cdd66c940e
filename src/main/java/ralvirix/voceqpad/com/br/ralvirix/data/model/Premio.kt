/*
 * A loyalty prize with a name, an image string and the points tied to it. The points are 0.0 when
 * absent.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Premio(
    @SerializedName("Nome") val nome: String? = "",
    @SerializedName("Imagem") val imagem: String? = "",
    @SerializedName("Pontos") val pontos: Double? = 0.0
) : Serializable
