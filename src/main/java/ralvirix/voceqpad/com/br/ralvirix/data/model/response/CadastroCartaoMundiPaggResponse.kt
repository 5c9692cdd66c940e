/*
 * Reads only the id out of the gateway's JSON through the nested Deserializer, which Fuel hands
 * the body text; any other keys are ignored.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

import java.io.Serializable

/**
 * The card gateway's answer to a card or token request.
 */
data class CadastroCartaoMundiPaggResponse(
    val id: String = ""
) : Serializable {

    class Deserializer : ResponseDeserializable<CadastroCartaoMundiPaggResponse> {

        override fun deserialize(content: String): CadastroCartaoMundiPaggResponse? {
            // A missing id key keeps the default empty String, because the no-arg constructor Gson
            // uses sets it.
            return Gson().fromJson(content, CadastroCartaoMundiPaggResponse().javaClass)
        }
    }
}
