/*
 * Declares the contract between a screen and its presenter. UserView is an empty View marker, and
 * UserActionsListener is a Presenter typed by the view it serves. The listener covers contacts,
 * events, carts and orders for Egoi and HubSpot, as well as app settings and pending addresses.
 * Every method returns Unit, so no outcome comes back to the caller.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.base

import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.PedidoItem
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.PedidoItemViewModel
import ralvirix.voceqpad.com.br.ralvirix.util.mvp.Presenter
import ralvirix.voceqpad.com.br.ralvirix.util.mvp.View

interface BaseContract {

    interface UserView : View {

    }

    interface UserActionsListener<T : View> : Presenter<T> {
        fun criarContatoEgoi()
        fun obterContatoEgoiId()
        fun atualizarContatoEgoi()
        /**
         * tipo is an Int, the same form as EventosEgoiEnum.value, whereas eventosHubSpot takes a
         * String.
         */
        fun eventosEgoi(tipo: Int)
        fun cartEgoi(total: Double, produtos: ArrayList<PedidoItemViewModel>)
        /**
         * Unlike cartEgoi, this also takes a comanda string, and it takes plain PedidoItem entries
         * rather than view models.
         */
        fun orderEgoi(comanda: String, total: Double, produtos: List<PedidoItem>)
        fun loadConfiguracoesApp()
        fun criarContatoHubSpot()
        fun atualizarContatoHubSpot()
        fun enviarEnderecosPendentes(enderecos: ArrayList<Endereco>)
        fun eventosHubSpot(tipo: String)
        fun cartHubSpot(comanda: String, total: Double, produtos: List<PedidoItem>)
    }

}
