package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * dados is the masked card text (its first four characters are cut off when shown).
 */
data class CartoesItem(
    @SerializedName("Dados") val dados: String = "",
    @SerializedName("TipoCartao") val tipoCartao: Int? = 0,
    @SerializedName("CartaoId") val cartaoId: Int = 0,
    @SerializedName("BandeiraId") val bandeiraId: Int? = 0,
    @SerializedName("Bandeira") val bandeira: String? = "",
    @SerializedName("BandeiraAlpeId") val bandeiraAlpeId: Int? = 0,
    @SerializedName("Imagem") val imagem: String? = "",
    @SerializedName("PedirCvv") val pedirCvv: Boolean? = false,
    @SerializedName("Ativo") val ativo: Boolean = true,
    @SerializedName("Selecionado") var selecionado: Boolean? = false,
    @SerializedName("Desconto") val desconto: Boolean = false,
    @SerializedName("ValorDesconto") val valorDesconto: Double? = 0.0,
    @SerializedName("ValorMaximo") val valorMaximo: Double? = 0.0,
    @SerializedName("UsoSaldoTaxaEntrega") val usoSaldoTaxaEntrega: Boolean? = false
) : Serializable
