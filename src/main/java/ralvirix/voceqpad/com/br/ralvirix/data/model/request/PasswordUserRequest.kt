/*
 * Email and password, where the Kotlin name password maps to the JSON key Senha.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PasswordUserRequest(
    @SerializedName("Email") val email: String = "",
    @SerializedName("Senha") val password: String = ""
) : Serializable
