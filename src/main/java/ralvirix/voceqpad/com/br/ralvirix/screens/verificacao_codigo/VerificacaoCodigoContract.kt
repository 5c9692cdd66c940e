/*
 * Declares the phone-code flow. The presenter requests a code for a phone, asks for a call and
 * checks a typed code against the phone. The view shows progress, errors and the call
 * confirmation, and receives codigoVerificado, which VerificacaoCodigoActivity answers by
 * finishing with RESULT_OK.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.verificacao_codigo

import ralvirix.voceqpad.com.br.ralvirix.util.mvp.Presenter
import ralvirix.voceqpad.com.br.ralvirix.util.mvp.View

/**
 * Pairs the SMS code presenter with the view it drives.
 */
interface VerificacaoCodigoContract {

    interface UserActionsListener<T : View> : Presenter<T> {
        fun enviarCodigo(codigo: String, telefone: String)
        fun solicitarrCodigo(telefone: String)
        fun ligarCodigo()
    }

    interface UserView : View {
        fun showProgress(show: Boolean)
        fun codigoVerificado()
        fun erroNaVerificacao(msg: String)
        fun showSenakBarTop(msg: String, sucess: Boolean)
        fun ligarCodigoSucesso()
    }
}
