/*
 * A policy reference holding only its integer Tipo, defaulting to 0.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Politica(
    @SerializedName("Tipo") val tipo: Int? = 0
) : Serializable
