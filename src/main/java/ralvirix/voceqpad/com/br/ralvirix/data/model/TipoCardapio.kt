/*
 * Menu type with a single constant, NORMAL, which carries no numeric code.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

enum class TipoCardapio {
    NORMAL
}
