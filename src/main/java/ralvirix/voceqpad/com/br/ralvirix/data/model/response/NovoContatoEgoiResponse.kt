/*
 * Holds the contact id returned when an E-goi contact is created, with a Gson-based Fuel
 * deserializer.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

import java.io.Serializable

/**
 * The property name matches the JSON key, so no SerializedName annotation is needed.
 */
data class NovoContatoEgoiResponse(var contact_id: String? = "") : Serializable {

    class Deserializer : ResponseDeserializable<NovoContatoEgoiResponse> {

        override fun deserialize(content: String): NovoContatoEgoiResponse? {
            val gson = Gson()
            return gson.fromJson(content, NovoContatoEgoiResponse().javaClass)
        }
    }
}
