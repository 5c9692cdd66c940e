/*
 * Codes matched by value. Example: options at 2, 4 and 6 cost 4 under MEDIA, 6 under MAIOR, and 12
 * otherwise.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.view_model

/**
 * How a group of accompaniments is priced: MEDIA charges the average of the chosen options, MAIOR
 * only the dearest one. Any other value (0 included) sums them.
 */
enum class TipoCalculoCustomizacaoEnum(val value: Int) {
    MEDIA(1),
    MAIOR(2)
}
