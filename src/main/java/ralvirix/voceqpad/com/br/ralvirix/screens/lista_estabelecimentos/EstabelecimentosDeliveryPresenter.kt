/*
 * Drives a delivery establishment screen: it asks ApiClient for a page of establishments, keeps
 * the running list and count between pages, and tells the view to show a list, more items, one
 * establishment's menus or an empty state. It also deletes and loads saved addresses through
 * ApiClient. It looks up an address from a CEP with a direct HTTP GET, and turns the device
 * location into a CEP through Geocoder before running that same lookup. Every result reaches the
 * screen through the nullable view, so nothing is shown while it is null. cleanTotalRegistros must
 * run before a fresh search, because paging state carries over between loadListaEstabelecimentos
 * calls.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.lista_estabelecimentos

import android.content.Context
import android.location.Geocoder
import android.location.Location
import com.github.kittinunf.fuel.httpGet
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.model.Localizacao
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.ObterEstabelecimentosDeliveryRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.BuscarCepResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.ObterEstabelecimentosDeliveryResponse
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD
import java.io.IOException

class EstabelecimentosDeliveryPresenter(
        override var view: EstabelecimentosDeliveryContract.EstabelecimentosDeliveryView?,
        private val apiClient: ApiClient,
        private val context: Context) : EstabelecimentosDeliveryContract.EstabelecimentosDeliveryListener<EstabelecimentosDeliveryContract.EstabelecimentosDeliveryView> {

    /**
     * Accumulated establishments across pages; null or empty means the next successful response
     * starts a new list instead of appending. It is assigned the response's own restaurantes list,
     * so later pages are added into that same list object.
     */
    var listaEstabelecimentos: MutableList<Estabelecimento>? = null
    /**
     * Sum of the totals from successful responses, sent with each request as the paging position.
     * Example: a first page with total 10 makes it 10, the next request carries 10, and a second
     * total of 5 makes it 15.
     */
    private var totalRegistros: Int = 0
    private var listaEnderecos: ArrayList<Endereco>? = null
    /**
     * Sent as both Content-Type and Accept on the CEP lookup.
     */
    private val CONTENT_TYPE = "application/json"

    /**
     * Resetting both fields makes the next load send 0 and treat its result as a first page
     * instead of appending.
     */
    override fun cleanTotalRegistros() {
        totalRegistros = 0
        listaEstabelecimentos = null
    }

    override fun loadListaEstabelecimentos(
            enderecoCompleto: String,
            cep: String,
            numero: String,
            texto: String?,
            localizacao: Localizacao?,
            showShimmers: Boolean, colecaoAntiga: Boolean) {
        if (showShimmers) view?.showShimmer()
        val request = ObterEstabelecimentosDeliveryRequest(cep, numero, texto, localizacao, totalRegistros, enderecoCompleto, colecaoAntiga)
        apiClient.obterListaEstabelecimentoDelivery(request,
                {
                    // Hides only a shimmer this call showed; the failure callback below hides it
                    // whatever showShimmers was.
                    if (showShimmers) view?.hideShimmer()
                    if (it.sucesso) {
                        // A missing total counts as 0.
                        totalRegistros += it.total ?: 0
                        // Append path: an existing non-empty list gets this page's restaurants,
                        // and the view is asked to show more.
                        if (listaEstabelecimentos?.size != 0 &&
                                listaEstabelecimentos != null) {
                            it.restaurantes?.forEach { restaurante -> listaEstabelecimentos?.add(restaurante) }
                            redirectFromNumberOfRestaurants(it, { view?.showMoreListaEstabelecimentos(it) })
                        } else {
                            // No stored list and a running total of 0 give the empty state, even
                            // if the response carried restaurants with a missing total.
                            if (totalRegistros == 0)
                                view?.showEmpty(true)
                            else {
                                // Example: total 1 with one restaurant stores a one-item list, so
                                // the redirect opens that restaurant's menus instead of showing
                                // the list.
                                listaEstabelecimentos = it.restaurantes
                                redirectFromNumberOfRestaurants(it, { view?.showListaEstabelecimentos(it) })
                            }
                        }
                    } else {
                        // A response with sucesso false also shows the empty state, plus its own
                        // message or the generic one.
                        view?.showEmpty(true)
                        view?.showSenakBarTop(it.mensagem
                                ?: context.getString(R.string.mensagem_erro_inesperado), false)
                    }
                },
                {
                    view?.hideShimmer()
                    view?.showEmpty(true)
                    view?.showSenakBarTop(context.getString(R.string.mensagem_erro_inesperado), false)
                })
    }

    // A single establishment opens its menu directly; otherwise the list action runs.
    private fun redirectFromNumberOfRestaurants(establishmentResponse: ObterEstabelecimentosDeliveryResponse, action: () -> Unit) {
        // The size is checked on the stored list after any append, while the establishment opened
        // is the first one of this response.
        if (listaEstabelecimentos?.size == 1) {
            establishmentResponse.restaurantes?.let {
                // The chosen establishment is saved locally before its menus open.
                SharedLocalBD.setEstabelecimento(context, it[0])
                view?.showMenus(it[0])
            }
        } else {
            action.invoke()
        }
    }

    override fun excluirEndereco(endereco: Endereco, index: Int) {
        view?.showProgress(true)
        // A null idEndereco throws here, before any request is sent.
        val idEndereco = endereco.idEndereco!!
        apiClient.excluirEndereco(idEndereco, {
            if (it.sucesso)
                // Only a successful response reports the deletion, passing back the same endereco
                // and index it was given.
                view?.excluirEnderecoSucesso(endereco, index)
            else
                view?.showSenakBarTop("Não foi possivel excluir o endereço.", false)
            view?.showProgress(false)
        },
                {
                    view?.showProgress(false)
                    view?.showSenakBarTop("Não foi possivel excluir o endereço.", false)
                })
    }

    override fun limpaPedido(context: Context) {
        SharedLocalBD.excluirPedido(context)
    }

    override fun loadEnderecos() {
        apiClient.obterEnderecos({
            if (it.sucesso) {
                // The list is kept in listaEnderecos as well as passed to the view.
                listaEnderecos = it.enderecos
                view?.showEnderecos(listaEnderecos!!)
            } else {
                view?.showSenakBarTop(it.mensagem ?: context.getString(R.string.mensagem_erro_inesperado), false)
            }
        }, {
            view?.showSenakBarTop("Ocorreu um erro inesperado, tente novamente.", false)
        })
    }

    override fun buscarCep(cep: String) {
        view?.showProgress(true)
        // The URL template can be replaced through the voceqpad.url.cep system property; its %s
        // takes the cep, so 12345678 gives the default URL ending in /ws/12345678/json.
        val url = String.format(System.getProperty("voceqpad.url.cep", "https://viacep.com.br/ws/%s/json"), cep)
        url.httpGet().header("Content-Type" to CONTENT_TYPE, "Accept" to CONTENT_TYPE).responseObject(BuscarCepResponse.Deserializer()) { requ, response, result ->
            when (response.statusCode) {
                200 -> {
                    when {
                        // component1 is the parsed value, or null when Fuel reports an error for
                        // the body.
                        result.component1() != null -> {
                            val response = result.get()

                            view?.showProgress(false)

                            // A missing cep in the body is filled with the one searched for.
                            if (response.cep.isNullOrEmpty())
                                response.cep = cep

                            // uf fills two fields; the empty strings and nulls leave the other
                            // fields blank.
                            view?.showEnderecoBuscaCep(Endereco(
                                    response.logradouro,
                                    "",
                                    response.cep,
                                    response.bairro,
                                    response.localidade,
                                    response.uf,
                                    response.uf,
                                    "",
                                    response.complemento,
                                    "",
                                    null,
                                    null,
                                    null,
                                    null
                            ))
                        }
                        else -> {
                            // An empty or unreadable body or a non-200 status still yields an
                            // address with only the CEP filled, so the screen can be completed by
                            // hand.
                            view?.showProgress(false)
                            view?.showEnderecoBuscaCep(Endereco("", "", cep, "", "", "", "", "", "", null, null, null, null))
                        }
                    }
                }
                else -> {
                    // Any status other than 200 gives the same blank address with only the CEP, as
                    // a failed parse does.
                    view?.showProgress(false)
                    view?.showEnderecoBuscaCep(Endereco("", "", cep, "", "", "", "", "", "", null, null, null, null))
                }
            }
        }
    }

    override fun getAddressByCurrentLocation(location: Location) {
        // getFromLocation runs on the calling thread and blocks until the geocoder answers.
        val geocoder = Geocoder(context)
        // Asks for up to 5 results, but only the first one's postal code is used.
        // An unreachable geocoding service counts as no address found.
        val addressList = try {
            geocoder.getFromLocation(location.latitude, location.longitude, 5)
        } catch (e: IOException) { null }
        addressList?.let {
            // An empty result list ends here without a CEP lookup or any view update.
            if (it.isNotEmpty()) {
                val cep = it[0].postalCode
                // Without a postal code, the search gives the blank address to fill in.
                buscarCep(cep ?: "")
            }
        }
    }
}
