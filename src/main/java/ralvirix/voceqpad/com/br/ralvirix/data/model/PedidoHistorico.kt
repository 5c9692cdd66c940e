package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * One order of the history; Estabelecimento is the store's name. Data starts with yyyy-MM-dd.
 */
data class PedidoHistorico(
    @SerializedName("ComandaBalcaoId") val comandaBalcaoId: Int? = 0,
    @SerializedName("Estabelecimento") val estabelecimento: String? = "",
    @SerializedName("Data") val data: String? = "",
    @SerializedName("Status") val status: String? = "",
    @SerializedName("Total") val total: Double? = 0.0
) : Serializable
