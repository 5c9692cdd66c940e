/*
 * Selects a promotion by its PromocaoId; the Int defaults to 0 when no id is given.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SelecionarCupomPromocionalRequest(
    @SerializedName("PromocaoId") val promocaoId: Int = 0
) : Serializable
