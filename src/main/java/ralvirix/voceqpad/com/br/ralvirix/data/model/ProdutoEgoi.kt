/*
 * Describes one product with a regular price and a sale price, both Double.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import java.io.Serializable

data class ProdutoEgoi(
    var product_identifier: String,
    var name: String,
    var description: String,
    var price: Double,
    var sale_price: Double
) : Serializable {}
