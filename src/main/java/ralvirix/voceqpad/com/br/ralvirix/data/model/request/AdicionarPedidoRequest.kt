/*
 * Builds the body of an order: the items, the card or wallet, the pickup or delivery mode and its
 * fees, a coupon, change for cash on delivery, an optional schedule and the Konduto data. Gson
 * writes it using the SerializedName keys. Java serialization of an instance also walks the nested
 * ProdutosItemRequest, Konduto and AgendamentoRequest objects, which must be Serializable as well.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import ralvirix.voceqpad.com.br.ralvirix.data.model.Konduto

data class AdicionarPedidoRequest(
    @SerializedName("Comanda") val comanda: Int? = null,
    @SerializedName("Cvv") val cvv: String = "",
    @SerializedName("Cpf") val cpf: Boolean = false,
    @SerializedName("ProdutosItem") val produtosItem: ArrayList<ProdutosItemRequest> = arrayListOf(),
    @SerializedName("CartaoId") val cartaoId: Int = 0,
    @SerializedName("EstabelecimentoId") val estabelecimentoId: Int = 0,
    @SerializedName("TipoPagamento") val tipoPagamento: Int = 0,
    @SerializedName("ModalidadeRetiradaId") val modalidadeRetiradaId: Int = 0,
    @SerializedName("EnderecoId") val enderecoId: Int = 0,
    @SerializedName("CupomId") val cupomId: Int = 0,
    @SerializedName("ModalidadeRetiradaValor") val modalidadeRetiradaValor: Double = 0.0,
    @SerializedName("ModalidadeRetiradaValorSemSubsidio") val modalidadeRetiradaValorSemSubsidio: Double = 0.0,
    @SerializedName("BandeiraId") val bandeiraId: Int = 0,
    @SerializedName("BandeiraAlpeId") val bandeiraAlpeId: Int = 0,
    @SerializedName("PagamentoNaEntrega") val pagamentoNaEntrega: Boolean = false,
    @SerializedName("Troco") val troco: Double = 0.0,
    @SerializedName("Konduto") val konduto: Konduto? = null,
    @SerializedName("Ip") val ip: String? = null,
    @SerializedName("CodigoComanda") val codigoComanda: String = "",
    @SerializedName("FidelidadeModeloPontosId") val fidelidadeModeloPontosId: Int? = null,
    @SerializedName("Subtotal") val subtotal: Double? = null,
    @SerializedName("CardapioAdHoc") val cardapioAdHoc: Boolean? = null,
    @SerializedName("Sessao") val sessao: String? = null,
    @SerializedName("Agendamento") val agendamento: AgendamentoRequest? = null,
    @SerializedName("TaxaId") val taxaId: Int? = null,
    @SerializedName("CarteiraId") val carteiraId: Int = 0,
    @SerializedName("TaxaAdhoc") val taxaAdhoc: Double? = null
) : Serializable
