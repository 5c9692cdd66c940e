/*
 * Wraps HubSpotNovaCompraProperties under a single properties field as a purchase request body.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import java.io.Serializable

import ralvirix.voceqpad.com.br.ralvirix.data.model.HubSpotNovaCompraProperties

data class HubSpotNovaCompraRequest(var properties: HubSpotNovaCompraProperties) : Serializable
