/*
 * Loads a restaurant's menu data through ApiClient and passes results or errors to the attached
 * CardapioContract view, which may be null, so every view call is null-safe. In the delivery flow,
 * loading the establishment chains into a fee request that fills in its pickup modes, and fee
 * failures are sent back to the server as error logs. The presenter also searches products, loads
 * one category's products and registers the OneSignal id. The signed-in user is read once at
 * construction and only decides whether the OneSignal id is registered.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.cardapio

import android.content.Context

import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastrarIdOneSignal
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastroUsuarioRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.MundiPaggiLogErroRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.TipoErroMobile
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.util.AutenticacaoHelper
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD

class CardapioPresenter(
        var context: Context?,
        override var view: CardapioContract.UserView?,
        private val apiClient: ApiClient)
    : CardapioContract.UserActionsListener<CardapioContract.UserView> {

    /**
     * Snapshot taken in init, so a login after construction is not seen by saveIdUserOneSignal.
     */
    private var user: CadastroUsuarioRequest? = null

    init {
        user = AutenticacaoHelper.obterUsuario(context)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun loadEstabelecimento(
            estabelecimentoCompleto: String,
            estabelecimentoId: Int,
            enderecoDeliveryId: Int,
            cep: String,
            numero: String,
            latitude: Double,
            longitude: Double,
            fluxoDelivery: Boolean) {
        // On success the establishment is shown first, and the fee is fetched with rechamar set to
        // true only when fluxoDelivery is true. A failed response shows its own message, while a
        // transport error shows a generic one.
        apiClient.obterEstabelecimento(
                estabelecimentoCompleto,
                estabelecimentoId,
                enderecoDeliveryId,
                cep,
                numero,
                latitude,
                longitude,
                { estabelecimento ->
                    if (estabelecimento.sucesso) {
                        view?.showEstabelecimento(estabelecimento)

                        if (fluxoDelivery)
                            loadTaxaEstabelecimento(
                                    estabelecimentoCompleto,
                                    true,
                                    estabelecimento,
                                    estabelecimentoId,
                                    enderecoDeliveryId,
                                    cep,
                                    numero,
                                    latitude,
                                    longitude
                            )
                    }
                    else
                        view?.showSenakBarTop(estabelecimento.mensagem!!, false, 0)
                },
                { error ->
                    view?.showSenakBarTop("Ocorreu um erro", false, 0)
                },
                fluxoDelivery
        )
    }

    override fun loadProdutosCategoria(
            categoriaId: Int,
            estabelecimentoCompleto: String,
            estabelecimentoId: Int,
            enderecoDeliveryId: Int,
            cep: String,
            numero: String,
            latitude: Double,
            longitude: Double,
            fluxoDelivery: Boolean) {
        // Products are shown only when the response succeeds and carries a categoria. A success
        // with a null categoria falls to the message branch, the same as a failure.
        apiClient.obterProdutosPorCategoria(
                categoriaId,
                estabelecimentoCompleto,
                estabelecimentoId,
                enderecoDeliveryId,
                cep,
                numero,
                latitude,
                longitude,
                { response ->
                    if (response.sucesso && response.categoria != null)
                        view?.showProdutos(response.categoria!!)
                    else
                        view?.showSenakBarTop(response.mensagem!!, false, 0)
                },
                { error ->
                    view?.showSenakBarTop("Ocorreu um erro", false, 0)
                },
                fluxoDelivery
        )
    }

    /**
     * Fetches the delivery fee only when rechamar is true. On success, the response's
     * modalidadesRetirada replace those on the given estabelecimento, which is then passed to the
     * view. On failure or error, the method calls itself with rechamar false, which returns
     * without a request, so each call sends at most one fee request, and then it logs the failure.
     */
    fun loadTaxaEstabelecimento(
            estabelecimentoCompleto: String,
            rechamar: Boolean,
            estabelecimento: Estabelecimento,
            estabelecimentoId: Int,
            enderecoDeliveryId: Int,
            cep: String,
            numero: String,
            latitude: Double,
            longitude: Double) {
        if (rechamar) {
            apiClient.obterTaxaEstabelecimento(
                    estabelecimentoCompleto,
                    estabelecimentoId,
                    enderecoDeliveryId,
                    cep,
                    numero,
                    latitude,
                    longitude,
                    { resposta ->
                        if (resposta.sucesso) {
                            estabelecimento.modalidadesRetirada =
                                    resposta.modalidadesRetirada

                            view?.showTaxaEstabelecimento(estabelecimento)
                        } else {
                            loadTaxaEstabelecimento(
                                    estabelecimentoCompleto,
                                    false,
                                    estabelecimento,
                                    estabelecimentoId,
                                    enderecoDeliveryId,
                                    cep,
                                    numero,
                                    latitude,
                                    longitude
                            )

                            // For estabelecimentoId 42 the message reads "Erro ao obter a taxa do
                            // Restaurante 42", tagged with the ErroObterTaxa type value.
                            val erro = MundiPaggiLogErroRequest(
                                    erro = String.format("Erro ao obter a taxa do Restaurante %d", estabelecimentoId),
                                    tipoErro = TipoErroMobile.ErroObterTaxa.value)

                            enviarErroMundiPaggi(erro)
                        }
                    },
                    { error ->
                        loadTaxaEstabelecimento(
                                estabelecimentoCompleto,
                                false,
                                estabelecimento,
                                estabelecimentoId,
                                enderecoDeliveryId,
                                cep,
                                numero,
                                latitude,
                                longitude
                        )

                        val erro = MundiPaggiLogErroRequest(
                                erro = String.format("Erro ao obter a taxa do Restaurante %d", estabelecimentoId),
                                tipoErro = TipoErroMobile.ErroObterTaxa.value)

                        enviarErroMundiPaggi(erro)
                    }
            )
        }
    }

    /**
     * Fire-and-forget: both the response and error callbacks are empty, so a failed log upload is
     * dropped without notice.
     */
    fun enviarErroMundiPaggi(request: MundiPaggiLogErroRequest) {
        apiClient.enviarErroMundiPagg(request,
                {resposta -> },
                {error -> })
    }

    override fun saveIdUserOneSignal(userId: String) {
        // The id is always stored locally, even when no user is known. The server registration
        // below runs only for a user loaded in init, and its outcome is ignored.
        SharedLocalBD.setIdOneSignalUsuario(context,userId)

        if(user != null){
            var idOneSignal = CadastrarIdOneSignal(
                    idOneSignal = userId
            )

            apiClient.cadastroIdOneSignalUsuario(idOneSignal,
                    { resposta -> },
                    { error -> })
        }
    }

    override fun buscarProduto(produto: String, estabelecimentoId: Int) {

        // Delivery mode is read from local storage on each search instead of being passed in by
        // the caller.
        val isDelivery = SharedLocalBD.isDelivery(context)

        apiClient.buscarProduto(produto,
                estabelecimentoId,
                isDelivery,
                { response ->
                    if (response.sucesso)
                        // A successful response without categorias still shows the generic error,
                        // through the elvis branch.
                        response.categorias?.let {
                            view?.showResultadoBusca(it)
                        } ?: view?.showSenakBarTop("Ocorreu um erro", false, 0)
                    else
                        view?.showSenakBarTop(response.mensagem!!, false, 0)
                },
                { error ->
                    view?.showSenakBarTop("Ocorreu um erro", false, 0)
                })
    }
}
