package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Pairs the local id of a sent address with the id the server gave it.
 */
data class EnderecoCadastrado(
    @SerializedName("IdLocal") val idLocal: Int? = null,
    @SerializedName("EnderecoId") val enderecoId: Int? = null
) : Serializable
