/*
 * Facebook login body: the access token under TokenFace and the account's FacebookId.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class LoginFaceRequest(
    @SerializedName("TokenFace") val tokenFace: String = "",
    @SerializedName("FacebookId") val facebookId: String = ""
) : Serializable
