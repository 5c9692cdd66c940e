/*
 * Carries one boost setting that Gson reads from capitalized JSON keys, and it is Serializable.
 * Every property is read-only and defaults to zero or an empty string.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class EstagioBoostIntervaloPontos (
    @SerializedName("FidelidadeConfiguracaoBoostId") val fidelidadeConfiguracaoBoostId: Int? = 0,
    @SerializedName("Periodo") val periodo: Int? = 0,
    @SerializedName("Valor") val valor: Double? = 0.0,
    @SerializedName("PeriodoProximoPedido") val periodoProximoPedido: String? = ""
) : Serializable
