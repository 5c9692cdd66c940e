/*
 * Loads the user's saved addresses and deletes them through ApiClient, reporting progress, results
 * and messages back to the view. Each callback reaches the view through getView() with safe calls,
 * so nothing is shown whenever it returns null.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.endereco_com_mapa

import android.content.Context
import android.location.Location
import com.android.volley.Response
import java.util.ArrayList
import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.util.mvp.getView

class EnderecoComMapaPresenter(override var view: EnderecoComMapaContract.EnderecoComMapaView?, var context: Context?,
                               private val apiClient: ApiClient) : EnderecoComMapaContract.EnderecoComMapaListener<EnderecoComMapaContract.EnderecoComMapaView> {

    /**
     * Holds the last address list returned by a successful load; each successful load replaces it.
     */
    private var listaEnderecos: ArrayList<Endereco>? = null

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun validarEndereco(restauranteId: Int, endereco: Endereco) {
        TODO("Not yet implemented")
    }

    override fun loadEnderecos() {
        // Progress is shown before the request and hidden in both the success and error listeners.
        getView()?.showProgress(true)
        apiClient.obterEnderecos(
                Response.Listener { response ->
                    if(response.sucesso){
                        listaEnderecos = response.enderecos
                        // A missing or empty list shows nothing, though progress is still hidden
                        // below.
                        if ((listaEnderecos?.size ?: 0) > 0) {
                            getView()?.showEnderecos(listaEnderecos!!)
                        }
                    }else{
                        // On an unsuccessful response the server's own message is shown.
                        getView()?.showSenakBarTop(response.mensagem!!,false)
                    }
                    getView()?.showProgress(false)
                },
                Response.ErrorListener { error ->
                    getView()?.showProgress(false)
                    // A network or parsing failure gets a fixed generic message instead of one
                    // from the server.
                    getView()?.showSenakBarTop("Ocorreu um erro inesperado, tente novamente.",false)
                }
        )
    }

    override fun excluirEndereco(endereco: Endereco, index: Int) {
       // The address must carry an id for the request to be made.
       apiClient.excluirEndereco(endereco.idEndereco!!,
               Response.Listener { response ->
                   if(response.sucesso){
                       // The index is passed back unchanged, so the view can remove the entry at
                       // that position.
                       getView()?.excluirEnderecoSucesso(endereco, index)
                   }else{
                       // An unsuccessful response and a request error both show the same message.
                       getView()?.showSenakBarTop("Não foi possivel excluir o endereço.",false)
                   }
               },
               Response.ErrorListener { error ->
                   getView()?.showSenakBarTop("Não foi possivel excluir o endereço.",false)
               })
    }

    override fun buscarCep(cep: String) {
        TODO("Not yet implemented")
    }

    override fun getAddressByCurrentLocation(location: Location) {
        TODO("Not yet implemented")
    }
}
