/*
 * Single-callback interface that lets the refusal fragment reach its host.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.comprovantes.contrato

/**
 * The host of ComprovanteNegadoFragment, told when the user taps "try again".
 */
interface TentarNovamentePedido {
    fun tentarNovamente()
}
