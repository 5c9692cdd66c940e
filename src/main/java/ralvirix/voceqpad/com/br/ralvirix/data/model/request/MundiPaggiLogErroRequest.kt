/*
 * Error report: the message text Erro and an Int TipoErro code, which is 0 when unset.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class MundiPaggiLogErroRequest(
    @SerializedName("Erro") val erro: String = "",
    @SerializedName("TipoErro") val tipoErro: Int = 0
) : Serializable
