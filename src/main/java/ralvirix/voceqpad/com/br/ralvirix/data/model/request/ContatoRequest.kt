/*
 * Contact message body: the sender's name and email and the message text under Mensagem.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ContatoRequest(
    @SerializedName("Nome") val nome: String = "",
    @SerializedName("Email") val email: String = "",
    @SerializedName("Mensagem") val mensagem: String = ""
) : Serializable
