/*
 * Query for stores on a map, made of a Localizacao and a RegiaoMapa region. Both are nullable and
 * null by default, so either can be sent without the other.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import ralvirix.voceqpad.com.br.ralvirix.data.model.Localizacao
import ralvirix.voceqpad.com.br.ralvirix.data.model.RegiaoMapa

data class ObterListaEstabelecimentoMapaRequest(
    @SerializedName("Localizacao") val localizacao: Localizacao? = null,
    @SerializedName("Regiao") val regiao: RegiaoMapa? = null
) : Serializable
