/*
 * Sends address registration, validation, editing and delivery-establishment lookups to ApiClient
 * and reports each outcome to the view. Each request passes a success lambda and an error lambda.
 * Every view call goes through getView() with a safe call, so results are dropped when no view is
 * attached. Context is used only to read fallback message strings in the establishment lookup.
 * When it is null, that lookup shows no error.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.endereco

import android.content.Context

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco
import ralvirix.voceqpad.com.br.ralvirix.data.model.Localizacao
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastrarEnderecoRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.ObterEstabelecimentosDeliveryRequest
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.util.mvp.getView

class CadastroEnderecoPresenter(var context: Context?,
                                override var view: CadastroEnderecoContract.UserView?,
                                private val apiClient: ApiClient
) : CadastroEnderecoContract.UserActionsListener<CadastroEnderecoContract.UserView> {

    /**
     * Only delegates to the contract's default onDestroy.
     */
    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Marks the address as selected and normalises its text fields. It then sends the address as
     * the only entry of a list in the request.
     */
    override fun cadastrarEndereco(endereco: Endereco) {
        getView()?.showProgress(true)
        val enderecos: ArrayList<Endereco> = ArrayList<Endereco>()
        endereco.isSelected = true
        // A null field becomes ""; only leading spaces are removed, so "  Rua A " becomes "Rua A
        // ".
        endereco.rua = (endereco.rua ?: "").trimStart()
        endereco.numero = (endereco.numero ?: "").trimStart()
        endereco.bairro = (endereco.bairro ?: "").trimStart()
        endereco.cidade = (endereco.cidade ?: "").trimStart()
        endereco.estado = (endereco.estado ?: "").trimStart()
        endereco.complemento = (endereco.complemento ?: "").trimStart()
        endereco.referencia = (endereco.referencia ?: "").trimStart()
        enderecos.add(endereco)
        val request = CadastrarEnderecoRequest(enderecos)

        apiClient.cadastrarEndereco(request,
                //Sucesso
                { response ->
                    if (response.sucesso) {
                        // Copies the server-assigned id onto the same object before handing it
                        // back, so the view receives the address with its new id.
                        endereco.idEndereco = response.enderecoDeliveryId
                        getView()?.finishCadastro(endereco)
                    }else{
                        // A request that reaches the server but reports failure shows the same
                        // message as a network error.
                        getView()?.showSenakBarTop("Não foi possivel cadastrar o endereço.", false)
                    }
                    // Runs after either branch, so the progress indicator is hidden whether or not
                    // registration succeeded.
                    getView()?.showProgress(false)
                },
                //Error
                {
                    getView()?.showProgress(false)
                    getView()?.showSenakBarTop("Não foi possivel cadastrar o endereço.", false)
                })
    }

    override fun validarEndereco(restauranteId: Int, endereco: Endereco) {
        getView()?.showProgress(true)
        // A missing idEndereco is sent as 0.
        apiClient.validarEndereco(restauranteId ,
                endereco.idEndereco ?: 0,
                endereco.cep,
                endereco.numero,
                endereco.latitude,
                endereco.longitude,
                //Sucesso
                { response ->
                    getView()?.showProgress(false)
                    if (response.sucesso) {
                        // A null enderecoValido is reported as invalid; when sucesso is false, the
                        // view only has its progress hidden.
                        getView()?.showEnderecoValido(response.enderecoValido ?: false, endereco)
                    }
                },
                //Error
                {
                    // Errors here show no message, only stop the progress indicator.
                    getView()?.showProgress(false)
                })
    }

    override fun loadListaEstabelecimentosDelivery(enderecoCompleto: String, cep: String, numero: String, texto : String?, localizacao: Localizacao?) {

        // Unlike the other requests, this lookup never shows or hides progress.
        val request = ObterEstabelecimentosDeliveryRequest(cep, numero, texto, localizacao, enderecoCompleto = enderecoCompleto)

        apiClient.obterListaEstabelecimentoDelivery(request,
                //Sucesso
                { response ->
                    if (response.sucesso)
                        // Passes the establishment list together with the response's ultimo value.
                        getView()?.showListaEstabelecimentosDelivery(response.restaurantes, response.ultimo)
                    else context?.let {
                        // Prefers the server's own message and falls back to the generic error
                        // string.
                        getView()?.showSenakBarTop(response.mensagem ?: it.getString(R.string.mensagem_erro_inesperado),false)
                    }
                },
                //Error
                { context?.let { getView()?.showSenakBarTop(it.getString(R.string.mensagem_erro_inesperado),false) } }
        )
    }

    override fun alterarEndereco(endereco: Endereco) {
        getView()?.showProgress(true)
        // The address is sent as given, without the null-to-empty and trimming steps applied on
        // registration.
        apiClient.alterarEndereco(endereco,
                //Sucesso
                { response ->
                    if (response.sucesso) {
                        getView()?.finishEdicao(endereco)
                    }else{
                        getView()?.showSenakBarTop("Não foi possivel cadastrar o endereço.", false)
                    }
                    getView()?.showProgress(false)
                },
                //Error
                {
                    getView()?.showProgress(false)
                    getView()?.showSenakBarTop("Não foi possivel cadastrar o endereço.", false)
                })
    }

}
