/*
 * Runs the sign-up screen. cadastrarUser stores the request and picks one of three registration
 * paths: Facebook if facebookId is set, otherwise Google if googleUserId is set, otherwise plain
 * registration. Each path calls ApiClient with Volley listeners. On success, the listener stores
 * the token and user data through AutenticacaoHelper, registers the OneSignal id and moves the
 * view on; on failure it shows a snackbar. uploadImage keeps the avatar file and the returned
 * photo id in fields that the registration requests read later.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.cadastro

import android.content.Context

import com.android.volley.Response

import java.io.File

import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastrarIdOneSignal
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastroUsuarioFaceBookRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastroUsuarioGoogleRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastroUsuarioRequest
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.util.AutenticacaoHelper
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD

class CadastroPresenter (
    context: Context?,
    override var view: CadastroContract.UserView?,
    private val apiClient: ApiClient)
    : CadastroContract.UserActionsListener<CadastroContract.UserView> {

    var context: Context? = null
    /**
     * Holds the last request from setUserInicial or cadastrarUser; the success callbacks write the
     * returned usuarioId into it before saving it.
     */
    private var usuario: CadastroUsuarioRequest? = null
    /**
     * Set by uploadImage, and read again by the plain-registration success callback to upload the
     * same file a second time.
     */
    private var imageAvatar: File? = null
    /**
     * Holds the photo id from the last successful avatar upload; it stays empty until one
     * completes and goes as-is into every registration request.
     */
    private var FotoId = ""

    init {
        this.context = context
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun setUserInicial(usuario: CadastroUsuarioRequest) {
        this.usuario = usuario
        view?.showDadosUser(usuario)
    }

    override fun cadastrarUser(usuario: CadastroUsuarioRequest) {

        this.usuario = usuario

        // Every success and error callback below hides the progress again.
        view?.showProgress(true)

        // facebookId is checked first, so a request with both a Facebook and a Google id takes the
        // Facebook path.
        if (usuario.facebookId != null) {

            cadastrarFacebook()

        } else if (usuario.googleUserId != null) {

            cadastratrUsuarioGoogle()

        } else {

            cadastrarUsuario()
        }

    }

    private fun cadastrarUsuario() {

        // Uploads are asynchronous, so this is empty if no upload reply has arrived yet.
        usuario?.fotoId = FotoId

        apiClient.cadastroUsuario(usuario, Response.Listener { response ->

            view?.showProgress(false)

            if (response.sucesso) {

                AutenticacaoHelper.autenticar(context, response.usuarioId, response.authenticationToken)

                if (imageAvatar != null) {

                    // This runs after autenticar, reusing the File kept from the earlier
                    // uploadImage call.
                    uploadImage(imageAvatar!!)
                }

                usuario?.usuarioId = response.usuarioId

                AutenticacaoHelper.salvarUsuario(context, usuario)
                AutenticacaoHelper.salvarUsuarioCadastro(context, response)

                verificarIdUsuarioOneSignal()

                view?.sendIdToFlowsense()
                // Each path calls sendIdToFlowsense and then passes its own label to
                // showAccountKit: Via_Email, Via_Google or Via_Facebook.
                view?.showAccountKit("Via_Email")

            } else {

                // A rejected result shows the server's message, or empty text if mensagem is null;
                // a transport error gets the fixed message in the error listener instead.
                view?.showSenakBarTop(response.mensagem ?: "", false)

            }

        }, Response.ErrorListener { _ ->

            view?.showProgress(false)
            view?.showSenakBarTop("Não foi possível cadastrar usuário", false)

        })


    }

    private fun cadastratrUsuarioGoogle() {

        // Apart from googleToken (empty fallback), foto and FotoId, every field uses !!, so a null
        // usuario, name, surname, email, birth date, cpf or Google id throws before any request.
        val request = CadastroUsuarioGoogleRequest(
            usuario?.googleToken ?: "",
            usuario?.nome!!,
            usuario?.sobreNome!!,
            usuario?.email!!,
            usuario?.dataNascimento!!,
            usuario?.cpf!!, usuario?.googleUserId!!,
            usuario?.foto, FotoId
        )

        apiClient.cadastroUsuarioGoogle(request, Response.Listener { response ->

            view?.showProgress(false)

            if (response.sucesso) {

                usuario?.usuarioId = response.usuarioId

                AutenticacaoHelper.autenticar(context, response.usuarioId, response.authenticationToken)
                AutenticacaoHelper.salvarUsuario(context, usuario)
                AutenticacaoHelper.salvarUsuarioCadastro(context, response)

                verificarIdUsuarioOneSignal()

                view?.sendIdToFlowsense()
                view?.showAccountKit("Via_Google")

            } else {

                view?.showSenakBarTop(response.mensagem ?: "", false)

            }

        }, Response.ErrorListener { _ ->

            view?.showProgress(false)
            view?.showSenakBarTop("Não foi possível cadastrar usuário", false)

        })


    }

    private fun cadastrarFacebook() {


        // Every value except FotoId is forced with !!, so a missing Facebook token or profile
        // field throws before the request is sent.
        val request = CadastroUsuarioFaceBookRequest(
            usuario?.tokenFace!!,
            usuario?.facebookId!!,
            usuario?.nome!!,
            usuario?.sobreNome!!,
            usuario?.email!!,
            usuario?.dataNascimento!!,
            usuario?.cpf!!,
            FotoId
        )

        apiClient.cadastroUsuarioFacebook(request, Response.Listener { response ->

            view?.showProgress(false)

            if (response.sucesso) {

                usuario?.usuarioId = response.usuarioId

                AutenticacaoHelper.salvarUsuario(context, usuario)
                AutenticacaoHelper.salvarUsuarioCadastro(context, response)

                verificarIdUsuarioOneSignal()

                // Unlike the other two paths, autenticar runs here after the user data is saved
                // and after the OneSignal call.
                AutenticacaoHelper.autenticar(context, response.usuarioId, response.authenticationToken)

                view?.sendIdToFlowsense()
                view?.showAccountKit("Via_Facebook")

            } else {

                view?.showSenakBarTop(response.mensagem ?: "", false)

            }

        }, Response.ErrorListener { _ ->

            view?.showProgress(false)
            view?.showSenakBarTop("Não foi possível cadastrar usuário", false)

        })


    }

    override fun uploadImage(imageFile: File) {

        imageAvatar = imageFile

        val idUsuario = SharedLocalBD.getIdUsuario(context)

        // FotoId changes only on a success reply that carries a fotoId; an error or a null fotoId
        // leaves the previous value.
        apiClient.enviarAvatarUsuario(idUsuario.toInt(), imageFile, Response.Listener { response ->

            // Keeps the uploaded photo id for the registration request
            if (response?.fotoId != null) {
                FotoId = response.fotoId!!
            }

        }, Response.ErrorListener {

        })
    }

    // Registers the locally stored OneSignal id with the backend; the result is ignored
    override fun verificarIdUsuarioOneSignal() {
        val idOneSignal = SharedLocalBD.getIdOneSignalUsuario(context)
        // The OneSignal request is made only for a non-empty id, and its reply is discarded.
        if (idOneSignal.isNotEmpty()) {
            val request = CadastrarIdOneSignal(idOneSignal)
            apiClient.cadastroIdOneSignalUsuario(request, Response.Listener {
            }, Response.ErrorListener {
            })
        }
    }
}
