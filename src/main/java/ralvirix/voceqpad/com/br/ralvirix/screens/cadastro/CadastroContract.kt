/*
 * The activity calls setUserInicial with prefilled data, cadastrarUser with the filled form and
 * uploadImage with a picked photo. The view methods are the callbacks through which the presenter
 * reports progress, messages and the prefilled data.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.cadastro

import java.io.File

import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastroUsuarioRequest
import ralvirix.voceqpad.com.br.ralvirix.util.mvp.Presenter
import ralvirix.voceqpad.com.br.ralvirix.util.mvp.View

/**
 * Pairs the registration presenter with the view it drives.
 */
interface CadastroContract {

    interface UserActionsListener<T : View> : Presenter<T> {
        fun setUserInicial(usuario: CadastroUsuarioRequest)
        fun cadastrarUser(usuario: CadastroUsuarioRequest)
        fun uploadImage(imageFile: File)
        fun verificarIdUsuarioOneSignal()
    }

    interface UserView : View {
        fun showDadosUser(usuario: CadastroUsuarioRequest)
        fun showProgress(show: Boolean)
        fun sendIdToFlowsense()
        /**
         * Called once the account exists; method names the registration route (Via_Email,
         * Via_Google or Via_Facebook).
         */
        fun showAccountKit(method: String)
        fun showSenakBarTop(msg: String, sucess: Boolean)
    }
}
