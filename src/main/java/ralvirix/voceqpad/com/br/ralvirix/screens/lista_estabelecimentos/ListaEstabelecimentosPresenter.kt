/*
 * Presenter for the establishments list screen: it calls ApiClient and turns each callback into
 * view updates or error snackbars, keeping paging state between calls. loadListaEstabelecimentos
 * sends totalRegistros as the offset and grows it by each page's cluster total. It then either
 * builds the cached view model from the first page, possibly jumping straight to a single
 * establishment's menus, or appends later pages to it. cleanTotalRegistros must run before
 * reloading from scratch, or the next request continues the old offset and is treated as an
 * appended page. Most other methods are single calls whose failures are ignored or shown as a
 * snackbar.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.lista_estabelecimentos

import android.content.Context
import io.reactivex.Observable
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.Banner
import ralvirix.voceqpad.com.br.ralvirix.data.model.Localizacao
import ralvirix.voceqpad.com.br.ralvirix.data.model.Politica
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.AvaliarPedidoRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.AvaliarRecusarRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastrarIdOneSignal
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastroUsuarioRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.DadosAcessoRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.ObterListaEstabelecimentosRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.CadastroUsuarioResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.ObterListaEstabelecimentosResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.PedidosEmAndamentoResponse
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.ListaEstabelecimentosViewModel
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD

class ListaEstabelecimentosPresenter(
    private var context: Context,
    override var view: ListaEstabelecimentosContract.ListaEstabelecimentosView?,
    private val apiClient: ApiClient) : ListaEstabelecimentosContract.ListaEstabelecimentosListener<ListaEstabelecimentosContract.ListaEstabelecimentosView> {

    /**
     * Accumulates every cluster shown since the last reset; null means the next list response
     * takes the first-page branch.
     */
    private var listaEstabelecimentosViewModel: ListaEstabelecimentosViewModel? = null
    /**
     * Running sum of clusters.total across received pages, sent as the request offset. For
     * example, pages with totals 10 and 8 make the next request send 18.
     */
    private var totalRegistros: Int = 0
    private var user: CadastroUsuarioRequest? = null
    private var userCadastro: CadastroUsuarioResponse? = null
    /**
     * One-shot skip flag read by loadPedidosEmAndamento. When false, one subscription skips the
     * call and sets it back to true, so only that one load is skipped.
     */
    private var listarPedidosEmAndamento = true
    /**
     * Replaced by each non-empty policy response; getListaPoliticas hands out this same list
     * instance.
     */
    private var listaPoliticas = mutableListOf<Politica>()

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun setListarPedidosEmAndamento(listar: Boolean) {
        listarPedidosEmAndamento = listar
    }

    override fun limpaPedido(context: Context) {
        SharedLocalBD.excluirPedido(context)
    }

    /**
     * Clearing both the offset and the model makes the next response restart at offset zero and
     * take the first-page branch.
     */
    override fun cleanTotalRegistros() {
        totalRegistros = 0
        listaEstabelecimentosViewModel = null
    }

    override fun loadPedidosEmAndamento(): Observable<PedidosEmAndamentoResponse> {
        // Emission happens inside the ApiClient callback. A successful response is emitted, but
        // the stream completes only when refazerChamada is true. When the flag skips the call,
        // nothing is emitted and the stream does not terminate.
        return Observable.create { subscriber ->
            if (listarPedidosEmAndamento) {
                apiClient.obterPedidosEmAndamento( { response ->
                    if (response.sucesso) {
                        subscriber.onNext(response)
                        if (response.refazerChamada)
                            subscriber.onComplete()
                    } else {
                        // An unsuccessful response and a transport failure both surface as the
                        // same fixed error text.
                        subscriber.onError(Throwable("Ocorreu um erro inesperado, tente novamente."))
                    }
                }, { error ->
                    subscriber.onError(Throwable("Ocorreu um erro inesperado, tente novamente."))
                })
            } else {
                listarPedidosEmAndamento = true
            }
        }
    }

    override fun loadListaEstabelecimentos(cidadeId: Int?, texto: String?, localizacao: Localizacao?, modalidade: Int, showShimmers: Boolean, colecaoAnterior: Boolean) {
        if (showShimmers) {
            view?.showShimmer()
        }

        val request = ObterListaEstabelecimentosRequest(cidadeId, texto, localizacao, modalidade, totalRegistros, colecaoAnterior)

        apiClient.obterListaEstabelecimento(request, { response ->
            if (showShimmers) {
                view?.hideShimmer()
            }
            if (response.sucesso) {
                // The increment runs before branching, so the next call's offset already counts
                // this page, whichever branch handles it.
                totalRegistros += response.clusters?.total ?: 0
                // The append path needs a cached model with at least one cluster item. A null
                // model or an empty first page falls through to the else branch, which rebuilds
                // the model.
                if (listaEstabelecimentosViewModel != null && listaEstabelecimentosViewModel!!.clusters?.itens != null &&
                    listaEstabelecimentosViewModel!!.clusters?.itens!!.isNotEmpty()) {
                    // Next page: append the new clusters to the list already shown
                    response.clusters?.itens?.forEach {
                        listaEstabelecimentosViewModel?.clusters?.itens?.add(it)
                    }
                    // The view gets a model holding only this page, while the cached model keeps
                    // the accumulated items. The !! on cidades and clusters throws if the response
                    // lacks them.
                    val model = ListaEstabelecimentosViewModel(response.cidades!!, response.destaques, response.clusters!!)

                    // A later page never redirects: a single store on it is one more row.
                    run {
                        view?.showMoreListaEstabelecimentos(model)
                    }
                } else {
                    // Must be assigned before the redirect check, because showRestaurants reads
                    // this field with !!.
                    listaEstabelecimentosViewModel = ListaEstabelecimentosViewModel(response.cidades!!, response.destaques, response.clusters!!)

                    redirectFromNumberOfRestaurants(response) {
                        showRestaurants(response)
                    }
                }
            } else {
                view?.showSenakBarTop(response.mensagem ?: context.getString(R.string.mensagem_erro_inesperado), false)
            }
        }, {
            // The shimmer is hidden on failure even when showShimmers was false.
            view?.hideShimmer()
            view?.showSenakBarTop(context.getString(R.string.mensagem_erro_inesperado), false)
        })
    }

    // Opens the menu directly when the response holds exactly one establishment
    private fun redirectFromNumberOfRestaurants(establishmentResponse: ObterListaEstabelecimentosResponse,
                                                action: () -> Unit) {
        establishmentResponse.clusters?.itens?.let {

            // Counts restaurants across all clusters. Clusters holding 1 and 0 restaurants give 1
            // and trigger the redirect; 1 and 1 give 2 and show the list. A null item list also
            // shows the list.
            val count = it.sumBy { it.restaurante?.size ?: 0 }
            when (count) {
                1 -> {
                    // With a total of 1, the cluster holding exactly one restaurant is found. It
                    // is stored locally before the view opens its menus.
                    it.firstOrNull {it.restaurante?.size == 1}?.restaurante?.let {establishment ->
                        SharedLocalBD.setEstabelecimento(context, establishment[0])
                        view?.showMenus(establishment[0])
                    }
                }
                else -> {
                    action()
                }
            }
        } ?: action()
    }

    private fun showRestaurants(establishmentResponse: ObterListaEstabelecimentosResponse) {
        view?.showListaEstabelecimentos(listaEstabelecimentosViewModel!!)
        // The welcome dialog is shown only on the first-page path that lists restaurants, never
        // after a redirect.
        if (establishmentResponse.boasVindas) {
            view?.dialogBoasVindas()
        }
    }

    override fun loadAvaliacoes() {
        apiClient.listarAvaliacao({ response ->
            if (response.sucesso) {
                view?.showRateRequest(response)
            }
        }, {

        })
    }

    override fun avaliarApp(comentario: String, number: String, comanda: String) {
        // toInt throws NumberFormatException on non-numeric number or comanda text, before any
        // request is sent.
        apiClient.avaliarPedido(AvaliarPedidoRequest(number.toInt(), comentario, comanda.toInt()), { response ->
            if (response.sucesso) {
                view?.showAppAvaliado()
            } else {
                view?.showSenakBarTop(response.mensagem ?: context.getString(R.string.mensagem_erro_inesperado), false)
            }
        }, {
            view?.showSenakBarTop("Ocorreu um erro inesperado, tente novamente.", false)
        })
    }

    override fun avaliarRecusarApp(comanda: String) {
        // comanda is parsed with toInt, so non-numeric text throws before the request.
        apiClient.avaliarRecusarPedido(AvaliarRecusarRequest(comanda.toInt()), { response ->
            if (response.sucesso) {
                view?.showAppAvaliadoRecusar()
            } else {
                view?.showSenakBarTop(response.mensagem ?: context.getString(R.string.mensagem_erro_inesperado), false)
            }
        }, {
            view?.showSenakBarTop("Ocorreu um erro inesperado, tente novamente.", false)
        })
    }

    override fun loadBanner() {
        apiClient.obterBanner({ response ->
            if (response.sucesso) {
                view?.showBanner(Banner(response.url, response.imagemUrl, response.tipoAcaoId, response.tipoAcaoMobileId,
                response.estabelecimentoId, response.tipoCardapioId))
            }
        }, { e ->
        })
    }

    override fun verificarIdUsuarioOneSignal(context: Context) {
        val id = SharedLocalBD.getIdOneSignalUsuario(context)
        // Registration is skipped when no stored id exists.
        if (id.isNotEmpty())
            apiClient.cadastroIdOneSignalUsuario(CadastrarIdOneSignal(id), {

            }, {

            })
    }

    override fun obterEstabelecimento(estabelecimentoId: Int, latitude: Double, longitude: Double) {
        // Only the establishment id and coordinates come from the caller; every other argument is
        // fixed.
        apiClient.obterEstabelecimento("", estabelecimentoId, 0, "", "", latitude, longitude,
            { estabelecimento ->
                if (estabelecimento.sucesso) {
                    view?.setCardapioQRCodeListener(estabelecimento)
                } else {
                    view?.showSenakBarTop(estabelecimento.mensagem ?: "Ocorreu um erro",false, 0)
                }
            }, { e ->
                view?.showSenakBarTop("Ocorreu um erro", false, 0)
        }, false)
    }

    override fun dadosDeAcesso(latitude: String, longitude: String, tipo: String) {
        apiClient.dadosDeAcesso(DadosAcessoRequest(latitude, longitude, tipo), { response ->
            print("sucess")
        }, {
            print("erro")
        })
    }

    override fun loadAtualizacao() {
        apiClient.obterAtualizacao({ response ->
            if (response.sucesso && response.atualizar != null && response.atualizar!!) {
                this.view?.showAtualizacao()
            }
        }, {

        })
    }

    override fun loadPoliticas() {
        apiClient.obterPoliticas({ response ->
            if (response.sucesso && response.politicas != null && response.politicas!!.size > 0) {
                listaPoliticas = response.politicas!!
                view?.showPoliticas(response.politicas!!)
            }
        }, { e ->

        })
    }

    override fun aceitarPoliticas(aceitar: Boolean, tipo: Int) {
        // The outcome only reaches a console print on success and is dropped on failure.
        apiClient.aceitarPolitica(aceitar, tipo, { response ->
            print("sucesso")
        }, { e ->

        })
    }

    override fun getListaPoliticas(): MutableList<Politica> {
        return listaPoliticas
    }

}
