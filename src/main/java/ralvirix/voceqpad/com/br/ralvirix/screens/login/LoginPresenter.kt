/*
 * Turns login screen actions into ApiClient calls, each given a success lambda for the server
 * reply and a failure lambda, and turns the outcome into view updates. When any of the three
 * sign-in paths recognizes an existing user, the reply's profile and token are stored through
 * AutenticacaoHelper, verificarIdUsuarioOneSignal sends the stored id, and the screen is finished
 * with a tag naming the path. Every view call is a safe call, so with view set to null a late
 * reply still stores data but changes nothing on screen.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.login

import android.content.Context

import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastrarIdOneSignal
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastroUsuarioRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.LoginFaceRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.LoginGoogleRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.LoginRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.MundiPaggiLogErroRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.RecuperarSenhaRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.RegisterStatus
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.enum_.InfoType
import ralvirix.voceqpad.com.br.ralvirix.util.AutenticacaoHelper
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD

class LoginPresenter(
        var context: Context?,
        override var view : LoginContract.UserView?,
        private val apiClient: ApiClient
) : LoginContract.UserActionsListener<LoginContract.UserView> {

    /**
     * Email login has three outcomes: success with statusCadastro equal to USER_NOT_REGISTERED
     * opens the SMS code dialog without storing anything; any other success stores the user and
     * finishes; a refusal shows the server's mensagem.
     */
    override fun login(email: String, senha: String) {
        val request = LoginRequest(email, senha)
        apiClient.efetuarLogin(request,{
            if (it.sucesso) {
                if(it.statusCadastro == RegisterStatus.USER_NOT_REGISTERED.value){
                    view?.closeProgress()
                    view?.showValidationPasswordDialog(request, InfoType.TO_INPUT_SMS_CODE)
                }else {
                    // This local shadows the LoginRequest above and is built only from the reply;
                    // nullable contact fields become empty strings and foto is always blank, while
                    // nome and sobreNome are copied as they come.
                    var request = CadastroUsuarioRequest()
                    request.usuarioId = it.usuarioId
                    request.nome = it.nome
                    request.sobreNome = it.sobrenome
                    request.telefone = it.telefone ?: ""
                    request.email = it.email ?: ""
                    request.cpf = it.cpf ?: ""
                    request.dataNascimento = it.dataNascimento ?: ""
                    request.foto = ""
                    AutenticacaoHelper.salvarUsuario(context, request)
                    AutenticacaoHelper.salvarUsuarioCadastro(context, it)
                    AutenticacaoHelper.autenticar(context, it.usuarioId, it.authenticationToken)
                    verificarIdUsuarioOneSignal()
                    view?.closeProgress()
                    view?.sendIdToFlowsense()
                    view?.finishScreen("Via_Email")
                }
            } else {
                view?.closeProgress()
                view?.showProgress(false)
                view?.showSenakBarTop(it.mensagem!!, false)
            }
        },{
            view?.closeProgress()
            view?.showProgress(false)
            var mensagem = "Não foi possível realizar login"
            view?.showSenakBarTop(mensagem, false)
        })
    }

    /**
     * Unlike the email path, this shows progress itself. A reply with cadastrar true sends the
     * caller's request on to registration unchanged; otherwise the reply's id and contact fields
     * are written into that same caller object, which is then stored, so the caller sees the
     * changes.
     */
    override fun loginGoogle(usuarioRequest: CadastroUsuarioRequest) {
        view?.showProgress(true)
        // A missing or empty Google token is sent as an empty string
        val googleToken = if (!usuarioRequest.googleToken.isNullOrEmpty()) usuarioRequest.googleToken!! else ""
        // googleUserId is required: a null value throws here before any request is sent, whereas
        // the token falls back to empty.
        val request = LoginGoogleRequest(googleToken, usuarioRequest.googleUserId!!)
        apiClient.efetuarLoginGoogle(request,{
            if (it.sucesso) {
                if (it.cadastrar) {
                    view?.goCadastroUsuario(usuarioRequest)
                } else {
                    usuarioRequest.usuarioId = it.usuarioId
                    usuarioRequest.telefone = it.telefone ?: ""
                    usuarioRequest.email = it.email ?: ""
                    usuarioRequest.cpf = it.cpf ?: ""
                    usuarioRequest.dataNascimento = it.dataNascimento ?: ""
                    AutenticacaoHelper.autenticar(context, it.usuarioId, it.authenticationToken)
                    AutenticacaoHelper.salvarUsuario(context, usuarioRequest)
                    AutenticacaoHelper.salvarUsuarioCadastro(context, it)
                    verificarIdUsuarioOneSignal()
                    view?.sendIdToFlowsense()
                    view?.finishScreen("Via_Google")
                }
            }
            // Runs after either branch and also when sucesso is false, so a refused Google login
            // only hides progress and shows no message.
            view?.showProgress(false)
        },{
            view?.showSenakBarTop("Não foi possível efetuar login", false)
            view?.showProgress(false)
        })
    }

    override fun loginFacebook(usuarioRequest: CadastroUsuarioRequest) {
        // Same flow as loginGoogle, except both tokenFace and facebookId must be non-null and
        // progress is not shown here, only hidden afterwards.
        val request = LoginFaceRequest(usuarioRequest.tokenFace!!, usuarioRequest.facebookId!!)
        apiClient.efetuarLoginFace(request,{
            if (it.sucesso) {
                if (it.cadastrar) {
                    view?.goCadastroUsuario(usuarioRequest)
                } else {
                   usuarioRequest.usuarioId = it.usuarioId
                   usuarioRequest.telefone = it.telefone ?: ""
                   usuarioRequest.email = it.email ?: ""
                   usuarioRequest.cpf = it.cpf ?: ""
                   usuarioRequest.dataNascimento = it.dataNascimento ?: ""
                   AutenticacaoHelper.autenticar(context, it.usuarioId, it.authenticationToken)
                   AutenticacaoHelper.salvarUsuario(context, usuarioRequest)
                   AutenticacaoHelper.salvarUsuarioCadastro(context, it)
                   verificarIdUsuarioOneSignal()
                   view?.sendIdToFlowsense()
                   view?.finishScreen("Via_Facebook")
                }
            }
            view?.showProgress(false)
        },{
            view?.showSenakBarTop("Não foi possível efetuar login", false)
            view?.showProgress(false)
        })
    }

    override fun recuperarSenha(email: String) {
        // Success only asks the view to change its password label; a refusal shows the server's
        // mensagem and a failed call a fixed text. No progress calls are made.
        val request = RecuperarSenhaRequest(email)
        apiClient.recuperarSenha(request,{
            if (it.sucesso) {
                view?.passwordChangeLabel()
            }else{
                view?.showSenakBarTop(it.mensagem!!, false)
            }
        },{
            view?.showSenakBarTop("Não foi possível recuperar senha.",false)
        })
    }

    override fun verificarIdUsuarioOneSignal() {
        // Sends the locally stored id only when it has at least one character; both callbacks are
        // empty, so neither success nor failure is reported or retried.
        var id = SharedLocalBD.getIdOneSignalUsuario(context)
        if(id.length > 0){
            val request = CadastrarIdOneSignal(id)
            apiClient.cadastroIdOneSignalUsuario(request,{

            },{

            })
        }
    }

    override fun enviarErroMundiPaggi(request: MundiPaggiLogErroRequest) {
        // Fire-and-forget: both callbacks are empty, so the outcome never reaches the view.
        apiClient.enviarErroMundiPagg(request, {

        }, {

        })
    }
}
