/*
 * Address kinds, home as 1 and work as 2, read via value.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

enum class TipoEnderecoEnum(val value: Int) {
    CASA(1),
    TRABALHO(2)
}
