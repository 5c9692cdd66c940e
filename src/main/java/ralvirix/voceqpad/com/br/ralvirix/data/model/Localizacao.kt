/*
 * Establishment location: radius, distance, coordinates, address and city. The numbers default to
 * null, not zero, so a missing coordinate differs from 0.0.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Localizacao(
    @SerializedName("Raio") val raio: Double? = null,
    @SerializedName("Distancia") val distancia: Float? = null,
    @SerializedName("Latitude") val latitude: Double? = null,
    @SerializedName("Longitude") val longitude: Double? = null,
    @SerializedName("Endereco") val endereco: String? = "",
    @SerializedName("Cidade") val cidade: String? = ""
) : Serializable
