/*
 * A product line on a by-weight ticket, listed in SignalRDetalheComanda.produtos. It holds the id,
 * name, description, quantity with a fractional flag, price, and the coupon and loyalty ids tied
 * to it. Only valor is non-null.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Id is a String here, unlike the Int ids of the other models, so it must be compared as text.
 */
data class ProdutoKilo(
    @SerializedName("Id") val id: String? = "",
    @SerializedName("Nome") val nome: String? = "",
    @SerializedName("Descricao") val descricao: String? = "",
    @SerializedName("Quantidade") val quantidade: Int? = 0,
    @SerializedName("QuantidadeFracionada") val quantidadeFracionada: Boolean? = false,
    @SerializedName("Valor") val valor: Double = 0.0,
    @SerializedName("CupomId") val cupomId: Int? = 0,
    @SerializedName("Pontos") val pontos: Double? = 0.0,
    @SerializedName("Nivel") val nivel: Double? = 0.0,
    @SerializedName("FidelidadeModeloPontosId") val fidelidadeModeloPontosId: Int? = 0,
    @SerializedName("FidelidadeProdutoPremioId") val fidelidadeProdutoPremioId: Int? = 0,
    @SerializedName("FidelidadeBeneficioId") val fidelidadeBeneficioId: Int? = 0,
    @SerializedName("BeneficioAtivo") val beneficioAtivo: Boolean? = false
) : Serializable
