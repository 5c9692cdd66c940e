/*
 * Runs an address flow for a screen. It asks ApiClient to list, delete and validate saved
 * addresses, turns a device location into a postal code with Geocoder, and looks that code up over
 * HTTP with Fuel. Every result goes back only through the nullable view, so once view is null,
 * responses are dropped without any report. Progress is shown before the CEP lookup and validation
 * requests and hidden again in each of their response branches.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location

import com.github.kittinunf.fuel.httpGet

import java.io.IOException

import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco
import ralvirix.voceqpad.com.br.ralvirix.data.model.Politica
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.BuscarCepResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.CardapioVitrineResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.EstabelecimentosVitrineResponse
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.ListaDestaquesViewModel
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.ListaEstabelecimentosViewModel
import ralvirix.voceqpad.com.br.ralvirix.screens.toys_giraffas.ToyGiraffasContract

/**
 * context is used only by getAddressByCurrentLocation; with a null context that method does
 * nothing.
 */
class ToyGiraffasPresenter(override var view: ToyGiraffasContract.UserView?,
                           private val apiClient: ApiClient,
                           var context: Context?) : ToyGiraffasContract.UserActionsListener<ToyGiraffasContract.UserView> {

    /**
     * Replaced by the server's list on each successful loadEnderecos; null until the first
     * success.
     */
    private var listaEnderecos: ArrayList<Endereco>? = null
    private var listaEstabelecimentosViewModel : ListaEstabelecimentosViewModel? = null
    private var listaDestaquesViewModel: ListaDestaquesViewModel? = null
    private var listarPedidosEmAndamento = true
    private var cardapioVitrineResponse: CardapioVitrineResponse = CardapioVitrineResponse()
    private var estabelecimentosVitrineResponse: EstabelecimentosVitrineResponse = EstabelecimentosVitrineResponse()
    /**
     * Sent as both Content-Type and Accept on the CEP request.
     */
    private val CONTENT_TYPE = "application/json"
    private var listaPoliticas: List<Politica> = ArrayList()

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * colecaoAntiga is passed unchanged to showEnderecos. A failed response shows the server's
     * message, or a generic one when that message is null; a transport error always shows the
     * generic one.
     */
    override fun loadEnderecos(colecaoAntiga: Boolean) {
        apiClient.obterEnderecos({
            if (it.sucesso) {
                listaEnderecos = it.enderecos
                view?.showEnderecos(listaEnderecos!!, colecaoAntiga)
            } else {
                view?.showSenakBarTop(it.mensagem ?: "Ocorreu um erro inesperado, tente novamente.", false)
            }
        }, {
            view?.showSenakBarTop("Ocorreu um erro inesperado, tente novamente.", false)
        })
    }

    override fun getAddressByCurrentLocation(location: Location) {
        context?.let {
            val gc = Geocoder(it)

            // Asks for up to 5 matches but only uses the first one's postal code (none is sent as
            // an empty one). If there are no matches, the lookup fails, or context is null, nothing
            // is looked up and no progress is shown.
            val listaEnderecos: List<Address>? = try {
                gc.getFromLocation(location.latitude, location.longitude, 5)
            } catch (e: IOException) { null }
            if (!listaEnderecos.isNullOrEmpty()) {
                val cep = listaEnderecos[0].postalCode ?: ""
                // buscarCep shows progress itself and reports its outcome through
                // showEnderecoBuscaCep.
                buscarCep(cep)
            }
        }
    }

    override fun buscarCep(cep: String) {
        view?.showProgress(true)
        // The URL template comes from the voceqpad.url.cep system property, with ViaCEP as the
        // fallback. %s takes the raw cep, so 01001000 fills the path segment between ws/ and
        // /json. The cep is neither trimmed nor checked first.
        val url = String.format(System.getProperty("voceqpad.url.cep", "https://viacep.com.br/ws/%s/json"), cep)
        url.httpGet()
            .header("Content-Type" to CONTENT_TYPE, "Accept" to CONTENT_TYPE)
            .responseObject(BuscarCepResponse.Deserializer()) { _, response, result ->
                when (response.statusCode) {
                    200 -> {
                        if (result.get() != null) {
                            var buscarResponse = result.get()
                            view?.showProgress(false)
                            // A blank cep in the response is replaced with the requested one, so
                            // the Endereco that is passed on keeps the code the lookup was made
                            // with.
                            if (buscarResponse.cep == null || buscarResponse.cep?.length == 0) {
                                buscarResponse.cep = cep
                            }
                            // Only logradouro, cep, bairro, localidade and uf come from the
                            // response; the other text fields are empty and the last four
                            // arguments are null.
                            view?.showEnderecoBuscaCep(
                                Endereco(buscarResponse.logradouro, "", buscarResponse.cep,
                                    buscarResponse.bairro, buscarResponse.localidade,
                                    buscarResponse.uf, "", "", "", null, null, null, null)
                            )
                        } else {
                            // A 200 status without a parsed body still yields an Endereco that
                            // holds just the requested cep, the same result as any other status.
                            view?.showProgress(false)
                            view?.showEnderecoBuscaCep(
                                Endereco(
                                    "",
                                    "",
                                    cep,
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    null,
                                    null,
                                    null,
                                    null
                                )
                            )
                        }
                    }
                    else -> {
                        // A non-200 status is not shown as an error. The view gets an Endereco in
                        // which only the requested cep is filled.
                        view?.showProgress(false)
                        view?.showEnderecoBuscaCep(
                            Endereco(
                                "",
                                "",
                                cep,
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                null,
                                null,
                                null,
                                null
                            )
                        )
                    }
                }
            }
    }

    /**
     * idEndereco must be set: it is force-unwrapped before the request, so an address without an
     * id throws instead of reaching the API. index goes back to the view unchanged, and both
     * failure paths show the same message.
     */
    override fun excluirEndereco(endereco: Endereco, index: Int) {
        apiClient.excluirEndereco(endereco.idEndereco!!, {
            if (it.sucesso) {
                view?.excluirEnderecoSucesso(endereco, index)
            } else {
                view?.showSenakBarTop("Não foi possivel excluir o endereço.", false)
            }
        }, {
            view?.showSenakBarTop("Não foi possivel excluir o endereço.", false)
        })
    }

    /**
     * A missing idEndereco is sent as 0. Progress is hidden in both callbacks, but an unsuccessful
     * response or a transport error shows nothing else. A null enderecoValido counts as invalid.
     */
    override fun validarEndereco(restauranteId: Int, endereco: Endereco) {
        view?.showProgress(true)
        apiClient.validarEndereco(restauranteId, endereco.idEndereco ?: 0, endereco.cep, endereco.numero, endereco.latitude, endereco.longitude, {
            view?.showProgress(false)
            if (it.sucesso) {
                view?.showEnderecoValido(it.enderecoValido?: false, endereco)
            }
        },{
            view?.showProgress(false)
        })
    }
}
