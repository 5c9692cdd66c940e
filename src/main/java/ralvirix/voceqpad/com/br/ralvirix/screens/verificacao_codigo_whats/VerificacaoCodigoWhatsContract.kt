/*
 * Has the same shape as VerificacaoCodigoContract, except that solicitarCodigo takes a whats flag
 * choosing the channel. VerificacaoCodigoWhatsActivity passes true from its first request and its
 * resend button, and false from its SMS resend button.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.verificacao_codigo_whats

import ralvirix.voceqpad.com.br.ralvirix.util.mvp.Presenter
import ralvirix.voceqpad.com.br.ralvirix.util.mvp.View

/**
 * Pairs the WhatsApp/SMS code presenter with the view it drives.
 */
interface VerificacaoCodigoWhatsContract {

    interface UserActionsListener<T : View> : Presenter<T> {
        fun enviarCodigo(codigo: String, telefone: String)
        fun solicitarCodigo(whats: Boolean, telefone: String)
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
