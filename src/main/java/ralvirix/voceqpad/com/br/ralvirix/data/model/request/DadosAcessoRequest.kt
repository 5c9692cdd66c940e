/*
 * Access record: Latitude and Longitude as Strings, unlike the Doubles in CoordenadasRequest, plus
 * a Tipo String.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class DadosAcessoRequest(
    @SerializedName("Latitude") val latitude: String = "",
    @SerializedName("Longitude") val longitude: String = "",
    @SerializedName("Tipo") val tipo: String = ""
) : Serializable
