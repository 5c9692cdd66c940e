package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The visible map region: bottom and top latitudes, left and right longitudes.
 */
data class RegiaoMapa(
    @SerializedName("LatitudeInferior") val latitudeInferior: Double = 0.0,
    @SerializedName("LongitudeEsquerda") val longitudeEsquerda: Double = 0.0,
    @SerializedName("LatitudeSuperior") val latitudeSuperior: Double = 0.0,
    @SerializedName("LongitudeDireita") val longitudeDireita: Double = 0.0
) : Serializable
