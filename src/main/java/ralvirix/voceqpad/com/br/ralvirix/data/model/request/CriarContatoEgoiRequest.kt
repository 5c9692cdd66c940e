/*
 * Wraps one ContatoEgoi under base; data class equality compares that contact.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import java.io.Serializable

import ralvirix.voceqpad.com.br.ralvirix.data.model.ContatoEgoi

data class CriarContatoEgoiRequest(val base : ContatoEgoi) : Serializable
