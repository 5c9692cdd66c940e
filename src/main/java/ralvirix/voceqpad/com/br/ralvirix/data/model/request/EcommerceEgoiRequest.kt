/*
 * Describes a cart by id and total, with the buying contact and a mutable list of ProdutoEgoi
 * items.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import java.io.Serializable

import ralvirix.voceqpad.com.br.ralvirix.data.model.ContatoEcommerceBase
import ralvirix.voceqpad.com.br.ralvirix.data.model.ProdutoEgoi

/**
 * cart_total is stored as given and never checked against the products list.
 */
data class EcommerceEgoiRequest (var cart_id: String,
                                 var cart_total: Double,
                                 var contact: ContatoEcommerceBase,
                                 var products: ArrayList<ProdutoEgoi> ) : Serializable
