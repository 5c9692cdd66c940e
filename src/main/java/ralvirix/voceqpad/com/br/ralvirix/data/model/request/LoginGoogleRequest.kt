/*
 * Google login body: the token under GoogleToken and the account's GoogleUserId.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class LoginGoogleRequest(
    @SerializedName("GoogleToken") val googleToken: String = "",
    @SerializedName("GoogleUserId") val googleUserId: String = ""
) : Serializable
