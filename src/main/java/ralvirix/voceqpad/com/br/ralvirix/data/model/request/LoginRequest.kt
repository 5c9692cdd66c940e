/*
 * Email and password login body, with the password sent under the Senha key.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class LoginRequest(
    @SerializedName("Email") val email: String = "",
    @SerializedName("Senha") val senha: String = ""
) : Serializable
