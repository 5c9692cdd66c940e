/*
 * Declares how the loyalty screen and its presenter talk. The view's only request is
 * loadFidelidades. The presenter answers with progress and empty-state toggles, snackbars, prize
 * rows and, separately, the boost data.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.fidelidade

import ralvirix.voceqpad.com.br.ralvirix.data.model.BoostIntervaloPontos
import ralvirix.voceqpad.com.br.ralvirix.data.model.BoostPontos
import ralvirix.voceqpad.com.br.ralvirix.data.model.Cartela
import ralvirix.voceqpad.com.br.ralvirix.util.ListItem
import ralvirix.voceqpad.com.br.ralvirix.util.mvp.Presenter
import ralvirix.voceqpad.com.br.ralvirix.util.mvp.View

interface FidelidadeContract {

    interface UserView : View {
        fun showProgress(show: Boolean)
        fun showEmpty(show: Boolean)
        fun showFidelidades(list: ArrayList<ListItem>, cartelas: List<Cartela>?)
        /**
         * Both boost arguments are nullable, so a view must cope with a programme that has no
         * levels.
         */
        fun showFidelidadeBoost(list: ArrayList<ListItem>, cartelas: List<Cartela>?, boostPontos: BoostPontos?, boostIntervaloPontos: BoostIntervaloPontos?)
        fun showSenakBarTop(msg: String, sucess: Boolean)
    }

    interface UserActionsListener<T : View> : Presenter<T> {
        fun loadFidelidades()
    }
}
