/*
 * Bundles an order's cart id, order id, total, contact and products into one serializable request.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import java.io.Serializable
import java.util.ArrayList

import ralvirix.voceqpad.com.br.ralvirix.data.model.ContatoEcommerceBase
import ralvirix.voceqpad.com.br.ralvirix.data.model.ProdutoEgoi

/**
 * Every property is var, and products is a mutable ArrayList, so holders can change the order
 * after building it.
 */
data class OrderEgoiRequest(
    var cart_id: String,
    var order_id: String,
    var order_total: Double,
    var contact: ContatoEcommerceBase,
    var products: ArrayList<ProdutoEgoi>
) : Serializable
