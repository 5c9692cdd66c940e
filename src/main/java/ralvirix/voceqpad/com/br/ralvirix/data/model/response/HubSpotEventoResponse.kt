/*
 * A BaseResponse carrying a status string, with a Fuel deserializer that parses the body through
 * Gson.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

data class HubSpotEventoResponse(var status: String? = "") : BaseResponse(){
    class Deserializer : ResponseDeserializable<HubSpotEventoResponse> {

        override fun deserialize(content: String): HubSpotEventoResponse? {
            // A new Gson instance is built for each body, so the deserializer keeps no state
            // between calls.
            val gson = Gson()
            return gson.fromJson(content, HubSpotEventoResponse().javaClass)
        }
    }
}
