/*
 * Holds establishment-list query filters that Gson writes under the capitalized JSON keys given in
 * the annotations.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import ralvirix.voceqpad.com.br.ralvirix.data.model.Localizacao

/**
 * City, text and location may be null; the retrieval mode and record total default to 0, and the
 * collection flag defaults to false.
 */
data class ObterListaEstabelecimentosRequest(
    @SerializedName("CidadeId")
    val cidadeId: Int?,
    @SerializedName("Texto")
    val texto: String?,
    @SerializedName("Localizacao")
    val localizacao: Localizacao?,
    @SerializedName("ModalidadeRetiradaId")
    val modalidadeRetirada: Int? = 0,
    @SerializedName("TotalRegistros")
    var totalRegistros: Int? = 0,
    @SerializedName("PossuiColecao")
    var possuiColecao: Boolean = false
) : Serializable
