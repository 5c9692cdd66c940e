/*
 * Decodes the CEP lookup's JSON into address parts through the nested Deserializer, which Fuel
 * calls with the body text of the response.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

import java.io.Serializable

/**
 * The CEP lookup's answer; its keys are the lower-case property names.
 */
data class BuscarCepResponse(
    var cep: String? = null,
    val logradouro: String? = null,
    val complemento: String? = null,
    val bairro: String? = null,
    val localidade: String? = null,
    val uf: String? = null
) : Serializable {

    class Deserializer : ResponseDeserializable<BuscarCepResponse> {

        override fun deserialize(content: String): BuscarCepResponse? {
            // BuscarCepResponse().javaClass builds a throwaway instance only to get the class.
            // Gson returns null for an empty body and throws JsonSyntaxException on malformed
            // JSON.
            return Gson().fromJson(content, BuscarCepResponse().javaClass)
        }
    }
}
