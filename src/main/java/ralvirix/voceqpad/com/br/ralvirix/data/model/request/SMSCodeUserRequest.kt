/*
 * Pairs an email with a code; Gson writes them under the keys Email and Codigo.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SMSCodeUserRequest(
    @SerializedName("Email")
    val email : String,

    @SerializedName("Codigo")
    val code : String
) : Serializable
