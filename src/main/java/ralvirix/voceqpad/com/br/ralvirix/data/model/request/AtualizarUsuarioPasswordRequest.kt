/*
 * Password change body: the current password goes under SenhaAtual and the new one under
 * NovaSenha, and both start empty.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AtualizarUsuarioPasswordRequest(
    @SerializedName("SenhaAtual") val senhaAtual: String = "",
    @SerializedName("NovaSenha") val novaSenha: String = ""
) : Serializable
