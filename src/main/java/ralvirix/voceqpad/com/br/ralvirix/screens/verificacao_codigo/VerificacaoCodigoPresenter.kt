/*
 * Drives the phone-verification screen. Each action turns the view's progress indicator on, calls
 * one ApiClient endpoint, and turns it off again in both the success and the Volley error
 * callback. Only then does it report the outcome to the view. A confirmed SMS code updates the
 * locally stored user and registration through AutenticacaoHelper, then registers the OneSignal
 * id. Failures show the server message when it is non-empty, otherwise a fixed fallback text.
 * Every view call is a safe call, so a null view simply drops results.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.verificacao_codigo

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

class VerificacaoCodigoPresenter(context: Context?, override var view: VerificacaoCodigoContract.UserView?, private val apiClient: ApiClient ) : VerificacaoCodigoContract.UserActionsListener<VerificacaoCodigoContract.UserView> {

    /**
     * Written only in enviarCodigo's success branch, holding the copies loaded there before they
     * are saved back.
     */
    private var user: CadastroUsuarioRequest? = null

    private var userCadastro: CadastroUsuarioResponse? = null

    /**
     * Used for the AutenticacaoHelper and SharedLocalBD lookups, and may be null.
     */
    var context: Context? = null

    init {
        this.context = context
    }

    override fun onDestroy() {
        super.onDestroy()
    }



    /**
     * Only codigo is sent to the server; telefone is stored in the local user after the server
     * accepts the code.
     */
    override fun enviarCodigo(codigo: String, telefone: String) {
        view?.showProgress(true)

        apiClient.enviarCodigo(EnviarCodigoSmsRequest(codigo),
                { reponse: BaseResponse ->
                    view?.showProgress(false)

                    if (reponse.sucesso){

                        // Both records are loaded, changed and saved in this order. If
                        // obterUsuarioCadastro returns null, the status change is skipped but the
                        // save is still called with null.
                        user = AutenticacaoHelper.obterUsuario(context)
                        user?.telefone = telefone

                        userCadastro =  AutenticacaoHelper.obterUsuarioCadastro(context)
                        userCadastro?.statusCadastro = 1

                        AutenticacaoHelper.salvarUsuarioCadastro(context, userCadastro);
                        AutenticacaoHelper.salvarUsuario(context, user)

                        // Fire-and-forget: the view is told the code was verified without waiting
                        // for this request.
                        verificarIdUsuarioOneSignal()

                        view?.codigoVerificado()
                    }else{
                        // For example, a mensagem of null or "" falls back to the fixed text,
                        // while "Código inválido" is shown as is.
                        val mensagem: String =if (reponse.mensagem != null && reponse.mensagem!! != "") reponse.mensagem!! else  "Ocorreu um erro.Por favor, tente novamente."
                        view?.erroNaVerificacao(mensagem)
                    }
                },
                { error: VolleyError? ->
                    view?.showProgress(false)
                    view?.erroNaVerificacao("Ocorreu um erro")
                })
    }

    /**
     * A successful response triggers no view call; only failures reach the snackbar.
     */
    override fun solicitarrCodigo(telefone: String) {
        view?.showProgress(true)

        apiClient.enviarTelefone(false,EnviarTelefoneRequest(telefone),
                { reponse: BaseResponse ->
                    view?.showProgress(false)

                    if (!reponse.sucesso) {
                        val mensagem: String =if (reponse.mensagem != null && reponse.mensagem!! != "") reponse.mensagem!! else  "Ocorreu um erro.Por favor, tente novamente."
                        view?.showSenakBarTop(mensagem,false)
                    }
                },
                { error: VolleyError? ->
                    view?.showProgress(false)
                    view?.showSenakBarTop("Ocorreu um erro",false)
                })
    }

    /**
     * Unlike solicitarrCodigo, a successful response here also notifies the view through
     * ligarCodigoSucesso.
     */
    override fun ligarCodigo() {
        view?.showProgress(true)

        apiClient.ligarCodigo(
                { reponse: BaseResponse ->
                    view?.showProgress(false)

                    if (!reponse.sucesso) {
                        val mensagem: String =if (reponse.mensagem != null && reponse.mensagem!! != "") reponse.mensagem!! else  "Ocorreu um erro.Por favor, tente novamente."
                        view?.showSenakBarTop(mensagem,false)
                    }

                    if (reponse.sucesso) view?.ligarCodigoSucesso()
                },
                { error: VolleyError? ->
                    view?.showProgress(false)
                    view?.showSenakBarTop("Ocorreu um erro",false)
                })
    }

    // Registers the locally stored OneSignal id with the backend, if there is one.
    private fun verificarIdUsuarioOneSignal() {
        val idOneSignal : String = SharedLocalBD.getIdOneSignalUsuario(context)

        // An empty stored id skips the request. Both callbacks are empty, so a failed registration
        // goes unnoticed.
        if (idOneSignal.length > 0) {
            val cadastroRequest = CadastrarIdOneSignal(idOneSignal)
            apiClient.cadastroIdOneSignalUsuario(cadastroRequest,{s -> },{s -> })
        }
    }
}
