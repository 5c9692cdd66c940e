/*
 * Holds one selectable side item of a product: its identity, normal, promotional and delivery
 * prices, chosen quantity, note and group link, and can be written out through Java serialization.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.view_model

import java.io.Serializable

/**
 * Only obs lacks a default, so every caller must pass it, even as null.
 */
class AcompanhamentoItemViewModel(val codigo: String? = "",
                                  val descricao: String? = "",
                                  val nome: String? = "",
                                  var preco: Double = 0.0,
                                  var precoPromocional: Double = 0.0,
                                  var quantidade: Int = 0,
                                  val habilitado: Boolean = true,
                                  var obs: String?,
                                  var nomeAcompanhamento: String = "",
                                  val precoDelivery: Double? = 0.0,
                                  val delivery: Boolean? = false,
                                  val grupoId: Int? = 0,
                                  val tipoCalculoCustomizacao:Int? = 0,
                                  val promocional:Boolean? = false) : Serializable {

}
