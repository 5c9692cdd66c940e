/*
 * Request body that carries the id of the accepted policy under PoliticaId, 0 when unset.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AceitarPoliticaRequest(
    @SerializedName("PoliticaId") val politicaId: Int = 0
) : Serializable
