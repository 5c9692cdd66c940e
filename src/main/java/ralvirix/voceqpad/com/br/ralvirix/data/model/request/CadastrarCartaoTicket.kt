/*
 * Ticket card registration body: the expiry Validade as a String, the card number and the holder
 * name.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CadastrarCartaoTicket(
    @SerializedName("Validade") val validade: String = "",
    @SerializedName("Numero") val numero: String = "",
    @SerializedName("Nome") val nome: String = ""
) : Serializable
