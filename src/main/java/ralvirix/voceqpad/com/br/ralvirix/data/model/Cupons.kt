package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * tipoValor 1 is a money value, any other a percentage. Dates start with yyyy-MM-dd.
 */
data class Cupons(
    @SerializedName("CupomId") val cupomId: Int? = 0,
    @SerializedName("Nome") val nome: String? = "",
    @SerializedName("Descricao") val descricao: String? = "",
    @SerializedName("DataAdicionado") val dataAdicionado: String = "",
    @SerializedName("DataExpiracao") val dataExpiracao: String = "",
    @SerializedName("TipoValor") val tipoValor: Int? = 0,
    @SerializedName("Valor") val valor: Double = 0.0,
    @SerializedName("ValorMaximo") val valorMaximo: Double? = null,
    @SerializedName("TipoValorCupomModalidadeRetirada") val tipoValorCupomModalidadeRetirada: Int? = 0,
    @SerializedName("ValorMinimoCupomModalidadeRetirada") val valorMinimoCupomModalidadeRetirada: Double? = 0.0,
    @SerializedName("ValorCupomModalidadeRetirada") val valorCupomModalidadeRetirada: Double? = 0.0,
    @SerializedName("ValorMaximoCupomModalidadeRetirada") val valorMaximoCupomModalidadeRetirada: Double? = null
) : Serializable
