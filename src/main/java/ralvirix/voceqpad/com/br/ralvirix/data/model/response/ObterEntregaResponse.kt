/*
 * Decodes delivery address guidance: the Orientacao, Exemplo and Atencao texts and a list of
 * Strings under Campos, any of which may be null.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName

data class ObterEntregaResponse(
    @SerializedName("Orientacao") val orientacao: String? = null,
    @SerializedName("Exemplo") val exemplo: String? = null,
    @SerializedName("Atencao") val atencao: String? = null,
    @SerializedName("Campos") val campos: List<String>? = null
) : BaseResponse()
