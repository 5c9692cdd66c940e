/*
 * A payment error's Mensagem and Orientacao texts, both nullable; it carries no Sucesso flag.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ErroPagamento(
    @SerializedName("Mensagem") val mensagem: String? = null,
    @SerializedName("Orientacao") val orientacao: String? = null
) : Serializable
