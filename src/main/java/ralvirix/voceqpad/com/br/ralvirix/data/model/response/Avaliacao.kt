package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import ralvirix.voceqpad.com.br.ralvirix.data.model.Lugar

/**
 * One order waiting for its rating.
 */
data class Avaliacao(
    @SerializedName("Estabelecimento") val estabelecimento: Lugar? = null,
    @SerializedName("Comanda") val comanda: Int = 0
) : Serializable
