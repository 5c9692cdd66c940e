/*
 * Pairs the receipt screen with its presenter. The presenter loads the order and performs the
 * comanda actions, and reports back only through ComprovanteView. getPedidoResponse takes a Long
 * while the other actions take an Int, so callers convert the same comanda id.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.comprovantes

import java.io.File
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.PedidoResponse
import ralvirix.voceqpad.com.br.ralvirix.util.mvp.Presenter
import ralvirix.voceqpad.com.br.ralvirix.util.mvp.View

interface ComprovanteContract {

    interface ComprovanteView : View {
        fun setPedidoResponse(pedidoResponse: PedidoResponse)
        fun showError(msg: String)
        fun showProgress(show: Boolean)
        fun showSenakBarTop(msg: String, sucess: Boolean, color: Int)
        fun close()
    }

    interface ActionsListener<T : View> : Presenter<T> {
        fun getPedidoResponse(comandaId: Long)
        fun retireiPedido(comandaId: Int)
        fun visualizarComprovante(comandaId: Int)
        fun uploadImage(imageFile: File, comandaId: Int)
    }
}
