package ralvirix.voceqpad.com.br.ralvirix.data.view_model

import java.io.Serializable

/**
 * An address kept on the device; enderecoId is the server's id once it has one, idLocal the local one.
 */
data class EnderecoViewModel(
    val rua: String? = "",
    val numero: String? = "",
    val cep: String? = "",
    val bairro: String? = "",
    val cidade: String? = "",
    val estado: String? = "",
    val pais: String? = "",
    val complemento: String? = "",
    val referencia: String? = "",
    val tipoEndereco: Int? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    var enderecoId: Int? = null,
    var idLocal: Int? = null,
    var selecionado: Boolean? = false
) : Serializable
