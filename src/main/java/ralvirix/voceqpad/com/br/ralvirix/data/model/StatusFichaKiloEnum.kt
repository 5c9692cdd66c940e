/*
 * By-weight ticket states: open is 1, empty is 2.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

enum class StatusFichaKiloEnum(val value: Int) {
    Aberta(1),
    Vazia(2)
}
