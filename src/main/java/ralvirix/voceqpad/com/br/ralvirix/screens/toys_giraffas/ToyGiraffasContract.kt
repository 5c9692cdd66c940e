/*
 * Declares the toys screen's address flow. The presenter loads saved addresses, resolves an
 * address from a device Location or from a CEP, deletes one by address and index, and validates an
 * address for a restaurant id. The view side offers progress, messages and a display call for each
 * kind of answer. The colecaoAntiga flag appears both in loadEnderecos and in showEnderecos.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.toys_giraffas

import android.location.Location

import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco
import ralvirix.voceqpad.com.br.ralvirix.util.mvp.Presenter
import ralvirix.voceqpad.com.br.ralvirix.util.mvp.View

/**
 * The toys screen's view and presenter.
 */
interface ToyGiraffasContract {

    interface UserView : View {
        fun showEnderecos(listaEnderecos: ArrayList<Endereco>, colecaoAntiga: Boolean)
        fun showSenakBarTop(msg: String, sucess: Boolean)
        fun showProgress(show: Boolean)
        fun showEnderecoBuscaCep(endereco: Endereco)
        fun excluirEnderecoSucesso(item: Endereco, index: Int)
        fun showEnderecoValido(valido: Boolean, endereco: Endereco)
    }

    interface UserActionsListener<T : View> : Presenter<T> {
        fun loadEnderecos(colecaoAntiga: Boolean)
        fun getAddressByCurrentLocation(location: Location)
        fun buscarCep(cep: String)
        fun excluirEndereco(endereco: Endereco, index: Int)
        fun validarEndereco(restauranteId: Int, endereco: Endereco)
    }
}
