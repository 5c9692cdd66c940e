package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * valor is a percentage; minimo is added to the fee and maximo caps it.
 */
data class TaxaServico(
    @SerializedName("TaxaId") val taxaId: Int? = null,
    @SerializedName("Valor") val valor: Double? = 0.0,
    @SerializedName("Minimo") val minimo: Double? = null,
    @SerializedName("Maximo") val maximo: Double? = null
) : Serializable
