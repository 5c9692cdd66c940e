/*
 * App settings answer, whose ValidarTelefone block is null if the key is absent.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName

data class ConfiguracoesAppResponse(
    @SerializedName("ValidarTelefone") val validarTelefone: ValidarTelefone? = null
) : BaseResponse()
