/*
 * Wraps HubSpotNovoContatoProperties under a single properties field as a contact request body.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import java.io.Serializable

import ralvirix.voceqpad.com.br.ralvirix.data.model.HubSpotNovoContatoProperties

data class HubSpotNovaContatoRequest(var properties: HubSpotNovoContatoProperties) : Serializable
