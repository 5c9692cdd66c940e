/*
 * Declares both sides of the address form. The presenter saves, edits or validates an Endereco and
 * loads the stores that deliver to an address. The view answers with progress, a snackbar, the
 * finished Endereco, a validity flag or the store list.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.endereco

import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.model.Localizacao
import ralvirix.voceqpad.com.br.ralvirix.util.mvp.Presenter
import ralvirix.voceqpad.com.br.ralvirix.util.mvp.View

interface CadastroEnderecoContract {
    interface UserView : View {
        fun showProgress(show: Boolean)
        fun finishCadastro(endereco: Endereco)
        fun finishEdicao(endereco: Endereco)
        fun showSenakBarTop(msg: String, sucess: Boolean)
        fun showEnderecoValido(valido: Boolean, endereco: Endereco)
        /**
         * Both arguments are nullable, so an implementation must handle a missing list and a
         * missing ultimo.
         */
        fun showListaEstabelecimentosDelivery(listaEstabelecimentos: List<Estabelecimento>?, ultimo: Int?)
    }

    interface UserActionsListener<T : View> : Presenter<T> {
        fun cadastrarEndereco(endereco: Endereco)
        fun validarEndereco(restauranteId: Int, endereco: Endereco)
        fun loadListaEstabelecimentosDelivery(enderecoCompleto: String, cep: String, numero: String, texto: String?, localizacao: Localizacao?)
        fun alterarEndereco(endereco: Endereco)
    }
}
