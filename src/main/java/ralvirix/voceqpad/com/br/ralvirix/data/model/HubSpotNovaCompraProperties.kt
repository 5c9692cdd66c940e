/*
 * Holds the fields of a new HubSpot deal, all as strings; only pipeline has a default.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import java.io.Serializable

data class HubSpotNovaCompraProperties(
    var amount: String,
    var closedate: String,
    var dealname: String,
    var pipeline: String = "default",
    var hubspot_owner_id: String
) : Serializable {}
