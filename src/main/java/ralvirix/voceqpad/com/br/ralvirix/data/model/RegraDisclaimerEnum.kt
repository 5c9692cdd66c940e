/*
 * Disclaimer rule codes; only RAIO, code 1, is defined.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

enum class RegraDisclaimerEnum(val value: Int) {
    RAIO(1)
}
