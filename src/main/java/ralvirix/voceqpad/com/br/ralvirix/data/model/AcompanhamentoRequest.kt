/*
 * Serializable side item keyed by capitalized JSON names. codigo, valor and nomeAcompanhamento are
 * non-null; the rest are nullable, with defaults of an empty string, zero or false.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AcompanhamentoRequest(
    @SerializedName("Codigo") val codigo: String = "",
    @SerializedName("Nome") val nome: String? = "",
    @SerializedName("Valor") val valor: Double = 0.0,
    @SerializedName("ValorDelivery") val valorDelivery: Double? = 0.0,
    @SerializedName("Delivery") val delivery: Boolean? = false,
    @SerializedName("NomeAcompanhamento") val nomeAcompanhamento: String = "",
    @SerializedName("GrupoId") val grupoId: Int? = 0
) : Serializable
