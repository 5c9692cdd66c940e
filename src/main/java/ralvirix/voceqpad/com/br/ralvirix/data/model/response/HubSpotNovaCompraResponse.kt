/*
 * Holds the id returned when a purchase is created, and is parsed from a Fuel response body by
 * Gson.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

import java.io.Serializable

/**
 * Implements Serializable and does not extend BaseResponse, unlike the Evento response.
 */
data class HubSpotNovaCompraResponse(var id: String? = "") : Serializable {
    class Deserializer : ResponseDeserializable<HubSpotNovaCompraResponse> {

        override fun deserialize(content: String): HubSpotNovaCompraResponse? {
            val gson = Gson()
            return gson.fromJson(content, HubSpotNovaCompraResponse().javaClass)
        }
    }
}
