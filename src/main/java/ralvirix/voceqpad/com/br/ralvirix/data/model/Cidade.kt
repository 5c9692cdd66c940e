package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A city the store list can be filtered by (its id goes back as CidadeId).
 */
data class Cidade(
    @SerializedName("Id") val id: Int? = 0,
    @SerializedName("Nome") val nome: String? = ""
) : Serializable
