package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import ralvirix.voceqpad.com.br.ralvirix.data.model.CartoesItem

/**
 * One group of the user's cards, headed by tipo.
 */
data class CartoesUsuario(
    @SerializedName("Tipo") val tipo: String? = "",
    @SerializedName("Cartoes") val cartoes: List<CartoesItem>? = null
) : Serializable
