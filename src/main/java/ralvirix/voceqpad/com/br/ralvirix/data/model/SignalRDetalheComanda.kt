/*
 * Ticket detail message: a status code, its products, an ad hoc menu flag and the total. produtos
 * defaults to an empty list rather than null.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SignalRDetalheComanda(
    @SerializedName("StatusFicha") val statusFicha: Int? = 0,
    @SerializedName("Produtos") val produtos: List<ProdutoKilo> = listOf(),
    @SerializedName("CardapioAdHoc") val cardapioAdHoc: Boolean? = false,
    @SerializedName("ValorTotal") val valorTotal: Double? = 0.0
) : Serializable
