/*
 * Latitude and longitude as mutable Doubles that start at 0.0, so an unset pair cannot be told
 * apart from the point 0,0.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CoordenadasRequest(
    @SerializedName("Latitude") var latitude: Double = 0.0,
    @SerializedName("Longitude") var longitude: Double = 0.0
) : Serializable
