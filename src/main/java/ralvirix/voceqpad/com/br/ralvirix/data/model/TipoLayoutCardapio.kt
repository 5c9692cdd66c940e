/*
 * Menu layout kinds. Any TipoLayoutCardapio number other than 1 or 2 finds no constant and parses
 * to null.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName

/**
 * Read by Gson straight from the numeric "TipoLayoutCardapio" of an establishment.
 */
enum class TipoLayoutCardapio {
    @SerializedName("1") CORREDOR,
    @SerializedName("2") INSALATA
}
