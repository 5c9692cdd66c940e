/*
 * The view side only toggles progress. The presenter side exposes checkSignalR and signalRResponse
 * for the screen to read, and signalRNegotiate to start a look-up.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.home_kilo

import ralvirix.voceqpad.com.br.ralvirix.data.model.SignalRDetalheComanda
import ralvirix.voceqpad.com.br.ralvirix.util.mvp.Presenter
import ralvirix.voceqpad.com.br.ralvirix.util.mvp.View

/**
 * The comanda (kilo) screen and its presenter: the presenter asks the store for a comanda through
 * SignalR and keeps the answer in signalRResponse, which the screen polls.
 */
interface HomeKiloContract {

    interface HomeKiloView : View {
        fun showProgress(show: Boolean)
    }

    interface ActionsListener<T : View> : Presenter<T> {
        /**
         * False once the connection to the store failed, so the screen stops waiting; read once.
         */
        val checkSignalR: Boolean
        /**
         * Null until an answer arrives; as a var, it can also be set from outside the presenter.
         */
        var signalRResponse: SignalRDetalheComanda?
        fun signalRNegotiate(comandaId: String, estabelecimentoId: Int)
    }
}
