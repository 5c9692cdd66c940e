/*
 * Drives a phone-verification screen: it asks the backend to send a code (the `whats` flag is
 * passed through to the API), to deliver the code by call, and to check a code the user typed.
 * Each request shows the view's progress indicator, hides it in both callbacks, and reports
 * failures to the view as a message. A correct code updates the locally stored user and
 * registration records, saves both, starts a OneSignal id registration, and then notifies the
 * view. Every view call uses `?.`, so responses that arrive after the view is cleared are dropped
 * without error.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.verificacao_codigo_whats

import android.content.Context

import com.android.volley.VolleyError

import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastrarIdOneSignal
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastroUsuarioRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.EnviarCodigoSmsRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.EnviarTelefoneRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.BaseResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.CadastroUsuarioResponse
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.util.AutenticacaoHelper
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD

class VerificacaoCodigoWhatsPresenter internal constructor(var context: Context?, override var view: VerificacaoCodigoWhatsContract.UserView?,
                                                           private val apiClient: ApiClient) : VerificacaoCodigoWhatsContract.UserActionsListener<VerificacaoCodigoWhatsContract.UserView> {
    /**
     * Set only in the success branch of `enviarCodigo`; they hold the records loaded, edited and
     * saved there.
     */
    private var user: CadastroUsuarioRequest? = null
    private var userCadastro: CadastroUsuarioResponse? = null

    public override fun onDestroy() {
        super.onDestroy()
    }

    override fun enviarCodigo(codigo: String, telefone: String) {
        view?.showProgress(true)
        apiClient.enviarCodigo(EnviarCodigoSmsRequest(codigo),
                { resposta: BaseResponse ->
                    view?.showProgress(false)
                    if (resposta.sucesso) {
                        // Load, edit, then save back; the safe calls skip each edit when the
                        // helper returns no stored record.
                        user = AutenticacaoHelper.obterUsuario(context)
                        user?.telefone = telefone
                        userCadastro = AutenticacaoHelper.obterUsuarioCadastro(context)
                        // Sets the registration status to 1 before it is saved.
                        userCadastro?.statusCadastro = 1
                        AutenticacaoHelper.salvarUsuarioCadastro(context, userCadastro)
                        AutenticacaoHelper.salvarUsuario(context, user)
                        // Fire-and-forget: the view is told the code was verified without waiting
                        // for this registration.
                        verificarIdUsuarioOneSignal()
                        view?.codigoVerificado()
                    } else {
                        // Falls back to a fixed retry message when the server's message is null or
                        // empty; a non-empty message such as "Código inválido" is shown as is.
                        val mensagem = if ((resposta.mensagem != null) && (resposta.mensagem!! != "")) resposta.mensagem!! else "Ocorreu um erro.Por favor, tente novamente."
                        view?.erroNaVerificacao(mensagem)
                    }
                }
        ) { error: VolleyError ->
            view?.showProgress(false)
            // Volley failures ignore the error details and show a fixed short message.
            view?.erroNaVerificacao("Ocorreu um erro")
        }
    }

    override fun solicitarCodigo(whats: Boolean, telefone: String) {
        view?.showProgress(true)
        apiClient.enviarTelefone(whats, EnviarTelefoneRequest(telefone),
                { resposta: BaseResponse ->
                    view?.showProgress(false)
                    // Success produces no view call here; only failures reach the user.
                    if (!resposta.sucesso) {
                        val mensagem = if ((resposta.mensagem != null) && (resposta.mensagem!! != "")) resposta.mensagem!! else "Ocorreu um erro.Por favor, tente novamente."
                        view?.showSenakBarTop(mensagem, false)
                    }
                }
        ) { error: VolleyError ->
            view?.showProgress(false)
            view?.showSenakBarTop("Ocorreu um erro", false)
        }
    }

    override fun ligarCodigo() {
        view?.showProgress(true)
        apiClient.ligarCodigo(
                { resposta: BaseResponse ->
                    view?.showProgress(false)
                    if (!resposta.sucesso) {
                        val mensagem = if ((resposta.mensagem != null) && (resposta.mensagem!! != "")) resposta.mensagem!! else "Ocorreu um erro.Por favor, tente novamente."
                        view?.showSenakBarTop(mensagem, false)
                    }
                    // Only a successful call response triggers `ligarCodigoSucesso`.
                    if (resposta.sucesso) view?.ligarCodigoSucesso()
                }
        ) { error: VolleyError ->
            view?.showProgress(false)
            view?.showSenakBarTop("Ocorreu um erro", false)
        }
    }

    private fun verificarIdUsuarioOneSignal() {
        val idOneSignalUsuario = SharedLocalBD.getIdOneSignalUsuario(context)
        // Registration is attempted only when a non-empty id is stored.
        if (idOneSignalUsuario.isNotEmpty()) {

            val cadastroRequest = CadastrarIdOneSignal(idOneSignalUsuario)
            // Both callbacks are empty, so the outcome of this request never reaches the user.
            apiClient.cadastroIdOneSignalUsuario(cadastroRequest,
                    { resposta: BaseResponse -> }
            ) { error: VolleyError -> }
        }
    }

}
