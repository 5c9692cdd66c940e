/*
 * Atualizar is a nullable Boolean that defaults to false, while an explicit JSON null reads as
 * null.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName

data class AtualizacaoObrigatoriaResponse(
    @SerializedName("Atualizar") val atualizar: Boolean? = false
) : BaseResponse()
