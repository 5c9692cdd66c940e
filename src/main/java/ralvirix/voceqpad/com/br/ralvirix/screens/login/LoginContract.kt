/*
 * Declares both halves of the login screen's presenter–view pair. The presenter side takes
 * email/password, Google and Facebook sign-in, password recovery, notification-id registration and
 * payment error reporting. The view side is what the presenter calls back to toggle progress, show
 * messages, navigate and close the screen.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.login

import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastroUsuarioRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.LoginRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.MundiPaggiLogErroRequest
import ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.enum_.InfoType
import ralvirix.voceqpad.com.br.ralvirix.util.mvp.Presenter
import ralvirix.voceqpad.com.br.ralvirix.util.mvp.View

interface LoginContract {

    interface UserActionsListener<T : View> : Presenter<T> {
        fun login(email: String, senha: String)
        fun loginGoogle(usuarioRequest: CadastroUsuarioRequest)
        fun loginFacebook(usuarioRequest: CadastroUsuarioRequest)
        fun recuperarSenha(email: String)
        fun verificarIdUsuarioOneSignal()
        fun enviarErroMundiPaggi(requestErro: MundiPaggiLogErroRequest)
    }

    interface UserView : View {
        fun showProgress(show: Boolean)
        fun showSenakBarTop(msg: String, sucess: Boolean)
        /**
         * LoginPresenter passes "Via_Email", "Via_Google" or "Via_Facebook" here, naming the
         * sign-in path that succeeded.
         */
        fun finishScreen(method: String)
        fun goCadastroUsuario(cadastroUsuarioRequest: CadastroUsuarioRequest)
        fun showMsgRecuperarSenhaSucesso()
        fun closeProgress()
        fun sendIdToFlowsense()
        fun passwordChangeLabel()
        /**
         * Called when an email login succeeds but reports the user as not registered, with the
         * original credentials and InfoType.TO_INPUT_SMS_CODE.
         */
        fun showValidationPasswordDialog(loginRequest: LoginRequest, infoType: InfoType)
    }
}
