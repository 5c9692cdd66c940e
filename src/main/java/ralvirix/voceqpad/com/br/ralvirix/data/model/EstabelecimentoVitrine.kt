/*
 * Short establishment form for showcases: id, name, app name, the CardapioCorredor flag and its
 * pickup modes, all nullable.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class EstabelecimentoVitrine(
    @SerializedName("Id") val id: Int? = 0,
    @SerializedName("Nome") val nome: String? = "",
    @SerializedName("NomeApp") val nomeApp: String? = "",
    @SerializedName("CardapioCorredor") val cardapioCorredor: Boolean? = false,
    @SerializedName("ModalidadesRetirada") val modalidadesRetirada: List<ModalidadesRetiradaItem>? = null
) : Serializable
