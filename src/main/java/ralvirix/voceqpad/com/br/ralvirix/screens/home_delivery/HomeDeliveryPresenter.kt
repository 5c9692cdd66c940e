/*
 * Presenter for the home delivery screen that turns each view request into a call on ApiClient and
 * sends the result back to the nullable view. Most methods follow one pattern: optionally show
 * progress, send the request with a Volley success listener and error listener, then check the
 * response's sucesso flag to choose a view call or a snackbar message. The listeners run when each
 * request finishes, so results can arrive in any order. A few results are also kept in fields: the
 * last showcase responses, the address list and the policy list, which getListaPoliticas hands
 * back. The CEP search is different: it builds a URL and calls it directly with a Fuel HTTP GET,
 * and getAddressByCurrentLocation feeds it a postal code found by Android's Geocoder.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location

import com.android.volley.Response
import com.github.kittinunf.fuel.httpGet

import io.reactivex.Observable

import java.io.IOException

import ralvirix.voceqpad.com.br.ralvirix.data.model.Banner
import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco
import ralvirix.voceqpad.com.br.ralvirix.data.model.Politica
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.AvaliarPedidoRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.AvaliarRecusarRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastrarIdOneSignal
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastroUsuarioRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.DadosAcessoRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.BuscarCepResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.CadastroUsuarioResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.CardapioVitrineResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.EstabelecimentosVitrineResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.PedidosEmAndamentoResponse
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.ListaDestaquesViewModel
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.ListaEstabelecimentosViewModel
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD

/**
 * Every view call uses a safe call, so any result that arrives after the view is set to null is
 * dropped without error. The context is nullable too and is only used for geocoding.
 */
class HomeDeliveryPresenter(
    override var view: HomeDeliveryContract.HomeDeliveryView?,
    private val apiClient: ApiClient,
    var context: Context?
) : HomeDeliveryContract.HomeDeliveryListener<HomeDeliveryContract.HomeDeliveryView> {

    private var listaDestaquesViewModel: ListaDestaquesViewModel? = null
    private var listaEnderecos: ArrayList<Endereco>? = null
    private var listaEstabelecimentosViewModel: ListaEstabelecimentosViewModel? = null
    private var user: CadastroUsuarioRequest? = null
    private var userCadastro: CadastroUsuarioResponse? = null
    /**
     * Lets the view skip one subscription to loadPedidosEmAndamento. When it is false, that
     * subscription sets it back to true, so only the next subscription is skipped.
     */
    private var listarPedidosEmAndamento: Boolean = true

    /**
     * Holds the last successful showcase response and starts as an empty instance. A failed or
     * errored request leaves the previous value in place.
     */
    private var cardapioVitrineResponse: CardapioVitrineResponse = CardapioVitrineResponse()
    private var estabelecimentosVitrineResponse: EstabelecimentosVitrineResponse = EstabelecimentosVitrineResponse()
    /**
     * Sent as both the Content-Type and the Accept header on the CEP request.
     */
    private val CONTENT_TYPE = "application/json"
    /**
     * Starts empty and is replaced only by a non-empty list from loadPolicies.
     */
    private var listaPoliticas : MutableList<Politica> = ArrayList()

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun loadPedidosEmAndamento(): Observable<PedidosEmAndamentoResponse> {
        // The request starts again for each subscriber, because Observable.create runs this block
        // on every subscription.
        return Observable.create<PedidosEmAndamentoResponse> { subscriber ->
            if (listarPedidosEmAndamento) {
                apiClient.obterPedidosEmAndamento(Response.Listener { response ->
                    if (response.sucesso) {
                        subscriber.onNext(response)
                        // The stream completes only when the server sets refazerChamada. Otherwise
                        // it emits a single item and stays open.
                        if (response.refazerChamada) {
                            subscriber.onComplete()
                        }
                    } else {
                        // A response with sucesso false and a network error both become the same
                        // generic Throwable, so the subscriber cannot tell them apart.
                        subscriber.onError(Throwable("Ocorreu um erro inesperado, tente novamente."))
                    }
                }, Response.ErrorListener { erro ->
                    subscriber.onError(Throwable("Ocorreu um erro inesperado, tente novamente."))
                })
            } else {
                // In the skipped case nothing is emitted and the stream never completes or fails.
                // The only effect is that the flag is reset for the next subscription.
                listarPedidosEmAndamento = true
            }
        }

    }

    override fun setListarPedidosEmAndamento(listar: Boolean) {
        listarPedidosEmAndamento = listar
    }

    override fun loadAvaliacoes() {
        // Only a successful response reaches the view. A failed response or a network error is
        // ignored without any message.
        apiClient.listarAvaliacao(Response.Listener { response ->
            if (response.sucesso) {
                view?.showRateRequest(response)
            }
        }, Response.ErrorListener { erro ->
        })
    }

    override fun getRetroLaGuapa() {

        view?.showProgress(true)

        apiClient.obterRetroLaGuapa(Response.Listener { response ->
            if (response.sucesso) {

                view?.showRetro(response)
            } else {
                // A response with sucesso false is still shown, but its order total is forced to 0
                // first, so the view always gets a value. A network error only hides the progress
                // indicator.
                response.totalPedidosEfetuados = 0
                view?.showRetro(response)
            }
            view?.showProgress(false)

        }, Response.ErrorListener { response ->
            view?.showProgress(false)
        })
    }


    override fun validarEndereco(restauranteId: Int, endereco: Endereco) {
        view?.showProgress(true)
        apiClient.validarEndereco(
            restauranteId,
            endereco.idEndereco ?: 0,
            endereco.cep,
            endereco.numero,
            endereco.latitude,
            endereco.longitude,
            Response.Listener { response ->
                view?.showProgress(false)
                // If the server leaves enderecoValido null, it is reported as false. When sucesso
                // is false, the only effect is that progress is hidden.
                if (response.sucesso) {
                    view?.showEnderecoValido(response.enderecoValido ?: false, endereco)
                }
            }, Response.ErrorListener { response ->
                view?.showProgress(false)
            }
        )
    }

    override fun dadosDeAcesso(latitude: String, longitude: String, tipo: String) {
        // Sends the request and ignores the outcome. Both listeners only print to standard output.
        apiClient.dadosDeAcesso(
            DadosAcessoRequest(latitude, longitude, tipo),
            Response.Listener { response ->

                System.out.print("sucess")

            }, Response.ErrorListener { response ->

                System.out.print("erro")

            }
        )

    }

    override fun loadBanner() {
        apiClient.obterBanner(Response.Listener { valor ->
            if (valor.sucesso) {
                // The banner is built field by field from the response and shown only when sucesso
                // is true. Errors are ignored.
                view?.showBanner(
                    Banner(
                        valor.url,
                        valor.imagemUrl,
                        valor.tipoAcaoId,
                        valor.tipoAcaoMobileId,
                        valor.estabelecimentoId,
                        valor.tipoCardapioId
                    )
                )
            }
        }, Response.ErrorListener { erro ->
        })
    }

    override fun loadDestaques() {
        apiClient.obterListaDestaques(Response.Listener { response ->
            if (response.sucesso) {
                listaDestaquesViewModel = ListaDestaquesViewModel(response.destaques)
                view?.showDestaques(listaDestaquesViewModel!!)
            } else {
                // The server's message is shown when there is one, and the generic text otherwise.
                // Loading addresses and rating follow the same pattern.
                view?.showSenakBarTop(response.mensagem ?: "Ocorreu um erro inesperado, tente novamente.", false)
            }
        }, Response.ErrorListener {
            view?.showSenakBarTop("Ocorreu um erro inesperado, tente novamente.", false)
        })
    }

    override fun loadEstabelecimentoVitrine() {
        apiClient.obterEstabelecimentosVitrine(Response.Listener { response ->
            if (response.sucesso) {
                // The response is stored before the view gets its establishment list. Loading the
                // menu showcase below works the same way.
                estabelecimentosVitrineResponse = response
                view?.showEstabelecimentosVitrine(estabelecimentosVitrineResponse.estabelecimentos)
            }
        }, Response.ErrorListener {
        })
    }

    override fun loadCardapioVitrine() {
        apiClient.obterListaCardapioVitrine(Response.Listener { response ->
            if (response.sucesso) {
                cardapioVitrineResponse = response
                view?.showCardapioVitrine(cardapioVitrineResponse.categorias)
            }
        }, Response.ErrorListener {

        })
    }

    override fun verificarIdUsuarioOneSignal(context: Context) {

        // This reads the stored id from the context passed in as an argument, not from the
        // presenter's context field.
        var idUsuario = SharedLocalBD.getIdOneSignalUsuario(context)
        // No request is sent while no id is stored. When an id is sent, both outcomes are ignored.
        if (idUsuario.length > 0) {

            val signal = CadastrarIdOneSignal(idUsuario)


            apiClient.cadastroIdOneSignalUsuario(signal, Response.Listener { response ->

            }, Response.ErrorListener {

            })
        }

    }


    override fun avaliarApp(comentario: String, number: String, comanda: String) {
        // The number and comanda strings are parsed with toInt before the request is built. A
        // non-numeric value throws NumberFormatException and no request is sent.
        apiClient.avaliarPedido(
            AvaliarPedidoRequest(number.toInt(), comentario, comanda.toInt()),
            Response.Listener { response ->
                if (response.sucesso) {
                    view?.showAppAvaliado()
                } else {
                    view?.showSenakBarTop(response.mensagem ?: "Ocorreu um erro inesperado, tente novamente.", false)
                }
            }, Response.ErrorListener {
                view?.showSenakBarTop("Ocorreu um erro inesperado, tente novamente.", false)
            })
    }


    override fun avaliarRecusarApp(comanda: String) {
        // As in avaliarApp, comanda must parse as an Int. The view is told whether the refusal
        // succeeded or shown a message.
        apiClient.avaliarRecusarPedido(
            AvaliarRecusarRequest(comanda.toInt()),
            Response.Listener { response ->
                if (response.sucesso) {
                    view?.showAppAvaliadoRecusar()
                } else {
                    view?.showSenakBarTop(response.mensagem ?: "Ocorreu um erro inesperado, tente novamente.", false)
                }
            }, Response.ErrorListener {
                view?.showSenakBarTop("Ocorreu um erro inesperado, tente novamente.", false)
            })
    }

    override fun loadEnderecos() {
        apiClient.obterEnderecos(Response.Listener { response ->
            if (response.sucesso) {
                // The list is stored before it is shown, so it keeps the last successful result.
                listaEnderecos = response.enderecos
                view?.showEnderecos(listaEnderecos!!)
            } else {
                view?.showSenakBarTop(response.mensagem ?: "Ocorreu um erro inesperado, tente novamente.", false)
            }
        }, Response.ErrorListener {
            view?.showSenakBarTop("Ocorreu um erro inesperado, tente novamente.", false)
        })
    }


    override fun excluirEndereco(endereco: Endereco, index: Int) {
        apiClient.excluirEndereco(
            endereco.idEndereco!!,
            Response.Listener { response ->

                if (response.sucesso) {
                    // The index is passed back unchanged, so the view can remove the entry at the
                    // same position.
                    view?.excluirEnderecoSucesso(endereco, index)
                } else {
                    view?.showSenakBarTop("Não foi possivel excluir o endereço.", false)
                }

            }, Response.ErrorListener { erro ->
                view?.showSenakBarTop("Não foi possivel excluir o endereço.", false)
            })
    }

    override fun obterEstabelecimento(estabelecimentoId: Int) {
        view?.showProgress(true)
        // Only estabelecimentoId is taken from the caller. Every other argument is a fixed value.
        apiClient.obterEstabelecimento(
            "",
            estabelecimentoId,
            0,
            "",
            "",
            0.0,
            0.0,
            Response.Listener { response ->

                view?.showProgress(false)

                if (response.sucesso) {
                    view?.setCardapioQRCodeListener(response)
                } else {
                    // This path uses the three-argument overload of showSenakBarTop with a
                    // trailing 0, unlike the other messages.
                    view?.showSenakBarTop(response.mensagem ?: "Ocorreu um erro", false, 0)
                }
            },
            Response.ErrorListener {
                view?.showProgress(false)
                view?.showSenakBarTop("Ocorreu um erro", false, 0)
            }, false)
    }

    override fun buscarCep(cep: String) {

        view?.showProgress(true)

        // The URL comes from the system property voceqpad.url.cep, or the default when it is
        // unset. Its %s is replaced by the CEP, so "12345678" fills that slot.
        var url = String.format(System.getProperty("voceqpad.url.cep", "https://viacep.com.br/ws/%s/json"), cep)

        url.httpGet().header("Content-Type" to CONTENT_TYPE, "Accept" to CONTENT_TYPE)
            .responseObject(BuscarCepResponse.Deserializer()) { _, response, result ->
                if (response.statusCode == 200) {
                    // component1 gives the deserialized value of the Fuel Result. It is null when
                    // deserialization failed.
                    if (result.component1() != null) {
                        val response = result.get()

                        view?.showProgress(false)

                        // When the service returns no CEP or an empty one, the searched CEP is
                        // used instead, so the address never lacks one.
                        if (response.cep == null || response.cep!!.isEmpty()) {
                            response.cep = cep
                        }

                        // The service fields are mapped to the address: logradouro to rua,
                        // localidade to cidade and uf to estado. Number, complement and
                        // coordinates are left blank.
                        view?.showEnderecoBuscaCep(
                            Endereco(
                                rua = response.logradouro,
                                numero = "",
                                cep = response.cep,
                                bairro = response.bairro,
                                cidade = response.localidade,
                                estado = response.uf,
                                complemento = "",
                                latitude = "",
                                longitude = ""
                            )
                        )
                    } else {
                        // A missing or unreadable body and a non-200 status give the same result:
                        // an address holding only the searched CEP with every other field blank.
                        // The view still receives an address to fill in by hand.
                        view?.showProgress(false)
                        view?.showEnderecoBuscaCep(
                            Endereco(
                                rua = "",
                                numero = "",
                                cep = cep,
                                bairro = "",
                                cidade = "",
                                estado = "",
                                complemento = "",
                                latitude = "",
                                longitude = ""
                            )
                        )
                    }
                } else {
                    // A status other than 200 gives the same blank address as an unreadable body.
                    // Every branch hides progress before showing the address.
                    view?.showProgress(false)
                    view?.showEnderecoBuscaCep(
                        Endereco(
                            rua = "",
                            numero = "",
                            cep = cep,
                            bairro = "",
                            cidade = "",
                            estado = "",
                            complemento = "",
                            latitude = "",
                            longitude = ""
                        )
                    )
                }

            }
    }

    override fun loadAtualizacao() {

        apiClient.obterAtualizacao(Response.Listener { response ->
            if (response.sucesso && response.atualizar != null) {
                // The update prompt appears only when sucesso is true and atualizar is true. A
                // null or false value does nothing.
                if (response.atualizar!!) {
                    view?.showAtualizacao()
                }
            }
        }, Response.ErrorListener { erro ->
        })

    }

    override fun loadPoliticas() {
        apiClient.obterPoliticas(Response.Listener { response ->
            if (response.sucesso && response.politicas != null) {
                // An empty policy list is neither stored nor shown, so the last non-empty list is
                // kept.
                if (response.politicas!!.size > 0) {
                    listaPoliticas = response.politicas!!
                    view?.showPoliticas(response.politicas!!)
                }
            }
        }, Response.ErrorListener { erro ->
        })
    }

    override fun aceitarPoliticas(aceitar: Boolean, tipo :Int) {

        // The outcome is ignored: success only prints to standard output and errors do nothing.
        apiClient.aceitarPolitica(aceitar, tipo, Response.Listener { response ->
            System.out.print("sucesso")
        }, Response.ErrorListener { erro ->
        })
    }

    override fun getListaPoliticas(): MutableList<Politica> {
        // Returns the stored list itself, not a copy, so changes made by the caller affect what
        // later calls return.
        return listaPoliticas
    }

    override fun getAddressByCurrentLocation(location: Location) {

        // Without a context, nothing is looked up and no CEP search starts.
        context?.let {

            // The Geocoder is built from the presenter's context field, not from the view.
            val geocoder = Geocoder(it)
            // An unreachable geocoding service counts as no address found.
            val list: List<Address>? = try {
                geocoder.getFromLocation(location.latitude, location.longitude, 5)
            } catch (e: IOException) { null }

            if (!list.isNullOrEmpty()) {
                // Up to five matches are requested, but only the first one's postal code is used
                // for the CEP search. Without one, the search gives the blank address to fill in.
                var cep = list[0].postalCode
                // A missing postal code is passed on as an empty string. buscarCep still runs and
                // shows a blank address.
                buscarCep(cep ?: "")

            }

        }
    }


}
