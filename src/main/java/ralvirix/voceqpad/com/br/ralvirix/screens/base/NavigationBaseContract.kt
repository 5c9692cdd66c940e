/*
 * Contract for a navigation screen: the view shows top messages and reacts to a finished
 * registration, and the presenter checks the user's OneSignal id.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.base

import ralvirix.voceqpad.com.br.ralvirix.util.mvp.Presenter
import ralvirix.voceqpad.com.br.ralvirix.util.mvp.View

interface NavigationBaseContract {

    interface UserView : View {
        fun showSenakBarTop(msg: String, sucess: Boolean)
        fun sucessCadastro()
    }

    interface UserActionsListener<T : View> : Presenter<T> {
        fun verificarIdUsuarioOneSignal()
    }
}
