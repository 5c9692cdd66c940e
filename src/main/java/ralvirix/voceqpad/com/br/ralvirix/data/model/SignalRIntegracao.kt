package ralvirix.voceqpad.com.br.ralvirix.data.model

import java.io.Serializable

/**
 * The "integracao" message of the order hub; nothing in it is read, its arrival is the signal.
 */
class SignalRIntegracao : Serializable
