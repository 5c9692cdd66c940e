/*
 * Wraps a single result string and gives Fuel a deserializer that turns a response body into this
 * type through Gson.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor that Gson can call, and
 * result keeps its default when the key is missing.
 */
data class ContatoEgoiBaseResponse(var result: String? = "") {

    class Deserializer : ResponseDeserializable<ContatoEgoiBaseResponse> {

        override fun deserialize(content: String): ContatoEgoiBaseResponse? {
            val gson = Gson()
            // The class of an empty instance serves as the Gson target type.
            return gson.fromJson(content, ContatoEgoiBaseResponse().javaClass)
        }
    }
}
