/*
 * Holds the id returned when a contact is created, and is parsed from a Fuel response body by
 * Gson.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

import java.io.Serializable

/**
 * The id defaults when the JSON lacks it, since the no-argument constructor runs first.
 */
data class HubSpotNovoContatoResponse( var id: String?  = "") : Serializable {
    class Deserializer : ResponseDeserializable<HubSpotNovoContatoResponse> {
        override fun deserialize(content: String): HubSpotNovoContatoResponse? {
            val gson = Gson()
            return gson.fromJson(content, HubSpotNovoContatoResponse().javaClass)
        }
    }
}
