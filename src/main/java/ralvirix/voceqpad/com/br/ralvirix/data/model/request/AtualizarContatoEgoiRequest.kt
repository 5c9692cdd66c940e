/*
 * Wraps one ContatoEgoi under the field base as an update request body.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import java.io.Serializable

import ralvirix.voceqpad.com.br.ralvirix.data.model.ContatoEgoi

class AtualizarContatoEgoiRequest(val base : ContatoEgoi) : Serializable
