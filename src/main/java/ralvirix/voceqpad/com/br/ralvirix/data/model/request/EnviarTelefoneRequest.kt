/*
 * Sends a phone number as a String, so formatting characters and leading zeros survive.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class EnviarTelefoneRequest(
    @SerializedName("Telefone") val telefone: String = ""
) : Serializable
