/*
 * Establishment as parsed from the server and passed around as Serializable: identity, status,
 * logo and images, pickup modes, menu categories, service fee, menu layout and loyalty rules. It
 * extends BaseResponse, so it can also stand as a response body. Status and TipoLayoutCardapio
 * arrive as numbers and map onto enum constants through their SerializedName values.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import ralvirix.voceqpad.com.br.ralvirix.data.model.response.BaseResponse

/**
 * id, modalidadesRetirada, the two boost lists, boostPrimeiraCompra and pontosUsuario are var, so
 * callers may replace them after parsing. Because this is a data class, equals, hashCode and copy
 * use every constructor field, including the var ones.
 */
data class Estabelecimento(
    @SerializedName("Id") var id: Int? = 0,
    @SerializedName("EstabelecimentoId") val estabelecimentoId: Int? = 0,
    @SerializedName("RestauranteId") val restauranteId: Int? = 0,
    @SerializedName("Status") val status: StatusEstabelecimento? = null,
    @SerializedName("Nome") val nome: String? = "",
    @SerializedName("UrlLogo") val urlLogo: String? = "",
    @SerializedName("Imagem") val imagem: ImagemEstabelecimento? = null,
    @SerializedName("ModalidadesRetirada") var modalidadesRetirada: List<ModalidadesRetiradaItem>? = null,
    @SerializedName("Categorias") val categorias: List<CategoriasItem>? = null,
    @SerializedName("TaxaServico") val taxaServico: TaxaServico? = null,
    @SerializedName("TipoLayoutCardapio") val tipoLayoutCardapio: TipoLayoutCardapio? = null,
    @SerializedName("FidelidadeModelosPontos") val fidelidadeModelosPontos: List<FidelidadeModeloPontos>? = null,
    @SerializedName("FidelidadeBoostPontos") var fidelidadeBoostPontos: List<EstagioBoostPontos>? = null,
    @SerializedName("FidelidadeBoostIntervaloPontos") var fidelidadeBoostIntervaloPontos: List<EstagioBoostIntervaloPontos>? = null,
    @SerializedName("BoostPrimeiraCompra") var boostPrimeiraCompra: BoostPrimeiraCompra? = null,
    @SerializedName("PontosUsuario") var pontosUsuario: Double? = 0.0,
    @SerializedName("CpfNota") val cpfNota: Boolean? = false,
    @SerializedName("PossuiEntregaGratis") val possuiEntregaGratis: Boolean? = false,
    @SerializedName("ValorMinimoPedidoFreteGratis") val valorMinimoPedidoFreteGratis: Double? = 0.0,
    @SerializedName("Localizacao") val localizacao: Localizacao? = null,
    @SerializedName("PossuiPromocao") val possuiPromocao: Boolean? = false,
    @SerializedName("RetirarLoja") val retirarLoja: Boolean? = false,
    @SerializedName("Delivery") val delivery: Boolean? = false
) : BaseResponse(), Serializable
