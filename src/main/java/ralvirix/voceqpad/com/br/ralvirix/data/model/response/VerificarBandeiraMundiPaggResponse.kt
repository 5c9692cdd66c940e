package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

import java.io.Serializable

/**
 * The card gateway's BIN lookup answer.
 */
data class VerificarBandeiraMundiPaggResponse(
    val brand: String = ""
) : Serializable {

    class Deserializer : ResponseDeserializable<VerificarBandeiraMundiPaggResponse> {

        override fun deserialize(content: String): VerificarBandeiraMundiPaggResponse? {
            return Gson().fromJson(content, VerificarBandeiraMundiPaggResponse().javaClass)
        }
    }
}
