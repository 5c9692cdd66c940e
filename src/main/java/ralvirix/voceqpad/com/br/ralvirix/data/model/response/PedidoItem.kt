/*
 * Groups product, quantity, price, delivery, add-on and benefit data in a Serializable data class
 * with capitalized property names and no SerializedName.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import java.io.Serializable

import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.view_model.AcompanhamentoItemViewModel

/**
 * Only BeneficioId and BeneficioAtivo may be null. Java serialization of an instance also needs
 * every AcompanhamentoItemViewModel in Acompanhamentos to be Serializable.
 */
data class PedidoItem(val ProdutoId: Int, val Produto: String,
                      val Quantidade: Int, val Descricao: String, val Valor: Double,
                      val ValorDelivery: Double, val Delivery: Boolean,
                      val PedidoId: Int, val TextoAcompanhamento: String, val Observacao: String,
                      val Acompanhamentos: List<AcompanhamentoItemViewModel>, val QuantidadeFracionada: Boolean,
                      val BeneficioId: Int?, val BeneficioAtivo: Boolean?) : Serializable
