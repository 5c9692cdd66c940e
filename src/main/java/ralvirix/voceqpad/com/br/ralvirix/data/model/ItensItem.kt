/*
 * Menu item as parsed from JSON: code, name, description, price, delivery price, a Delivery flag
 * and group id. Only valor is non-null, defaulting to 0.0.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ItensItem(
    @SerializedName("Codigo") val codigo: String? = "",
    @SerializedName("Nome") val nome: String? = "",
    @SerializedName("Descricao") val descricao: String? = "",
    @SerializedName("Valor") val valor: Double = 0.0,
    @SerializedName("ValorDelivery") val valorDelivery: Double? = 0.0,
    @SerializedName("Delivery") val delivery: Boolean? = false,
    @SerializedName("GrupoId") val grupoId: Int? = 0
) : Serializable
