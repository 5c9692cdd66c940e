/*
 * Error kind codes where each value is its ordinal plus one.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

enum class TipoErroMobile(val value: Int) {
    CadastroCartaoMundiPagg(1),
    CadastroCartaoAlpe(2),
    ErroObterTaxa(3)
}
