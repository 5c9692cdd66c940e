package ralvirix.voceqpad.com.br.ralvirix.screens.entrega_pedido.view_model

/**
 * The establishment's delivery instructions; the cart fills a missing text with its default.
 */
class EntregaViewModel(
    var orientacao: String?,
    var exemplo: String?,
    var atencao: String?,
    val campos: List<String>? = null
)
