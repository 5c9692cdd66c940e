/*
 * A status code other than 1 or 2 matches no constant, so Gson leaves the field null.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName

/**
 * Read by Gson straight from the numeric "Status" of an establishment.
 */
enum class StatusEstabelecimento {
    @SerializedName("1") ABERTO,
    @SerializedName("2") MANUTENCAO
}
