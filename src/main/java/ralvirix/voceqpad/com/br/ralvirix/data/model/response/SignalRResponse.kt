package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

import java.io.Serializable

/**
 * The negotiate answer: the hub address and its access token.
 */
data class SignalRResponse(
    val url: String? = null,
    val accessToken: String? = null
) : Serializable {

    class Deserializer : ResponseDeserializable<SignalRResponse> {

        override fun deserialize(content: String): SignalRResponse? {
            return Gson().fromJson(content, SignalRResponse().javaClass)
        }
    }
}
