package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every backend answer carries these two keys; a failed one is expected to say why in Mensagem.
 */
open class BaseResponse(
    @SerializedName("Sucesso") val sucesso: Boolean = false,
    @SerializedName("Mensagem") val mensagem: String? = null
) : Serializable
