/*
 * Carries a single Email String, which is empty by default.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class EmailUserRequest(
    @SerializedName("Email") val email: String = ""
) : Serializable
