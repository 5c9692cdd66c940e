/*
 * Keeps a context and a view for the navigation screen and, when asked, sends the OneSignal id
 * saved in SharedLocalBD to the backend through ApiClient, ignoring the reply.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.base

import android.content.Context

import com.android.volley.Response

import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastrarIdOneSignal
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastroUsuarioRequest
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD

class NavigationBasePresenter (
    context: Context?,
    override var view: NavigationBaseContract.UserView?,
    private val apiClient: ApiClient)
    : NavigationBaseContract.UserActionsListener<NavigationBaseContract.UserView> {

    var context: Context? = null
    private var usuario: CadastroUsuarioRequest? = null

    init {
        // The constructor's context is copied into this public, nullable var, which other code can
        // reassign later.
        this.context = context
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    // Registers the locally stored OneSignal id with the backend; the result is ignored
    override fun verificarIdUsuarioOneSignal() {
        val idOneSignal = SharedLocalBD.getIdOneSignalUsuario(context)
        // The network call is made only for a non-empty id, and both listeners are empty, so
        // success and failure look the same to the caller.
        if (idOneSignal.isNotEmpty()) {
            val request = CadastrarIdOneSignal(idOneSignal)
            apiClient.cadastroIdOneSignalUsuario(request, Response.Listener {
            }, Response.ErrorListener {
            })
        }
    }
}
