/*
 * A notification with title, message and date. The date stays an unparsed string.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Notificacao(
    @SerializedName("Titulo") val titulo: String? = "",
    @SerializedName("Mensagem") val mensagem: String? = "",
    @SerializedName("Data") val data: String? = ""
) : Serializable
