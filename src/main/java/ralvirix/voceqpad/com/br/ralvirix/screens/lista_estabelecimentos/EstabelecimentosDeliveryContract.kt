/*
 * The view side covers loading states (shimmer and progress), the empty state, snackbars, pages of
 * stores, a single store's menus, saved addresses and an address found by CEP. The presenter side
 * loads stores, saved addresses and CEP or location look-ups, deletes an address and clears the
 * order.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.lista_estabelecimentos

import android.content.Context
import android.location.Location
import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.model.Localizacao
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.ObterEstabelecimentosDeliveryResponse
import ralvirix.voceqpad.com.br.ralvirix.util.mvp.Presenter
import ralvirix.voceqpad.com.br.ralvirix.util.mvp.View

/**
 * How the list of stores that deliver to an address and its presenter talk.
 */
interface EstabelecimentosDeliveryContract {

    interface EstabelecimentosDeliveryView : View {
        fun showShimmer()
        fun hideShimmer()
        fun showEmpty(show: Boolean)
        fun showSenakBarTop(msg: String, sucess: Boolean)
        fun showListaEstabelecimentos(response: ObterEstabelecimentosDeliveryResponse)
        fun showMoreListaEstabelecimentos(response: ObterEstabelecimentosDeliveryResponse)
        fun showMenus(restaurant: Estabelecimento)
        fun showProgress(show: Boolean)
        /**
         * Receives the same index that was passed to excluirEndereco, together with the deleted
         * address.
         */
        fun excluirEnderecoSucesso(endereco: Endereco, index: Int)
        fun showEnderecos(listaEnderecos: ArrayList<Endereco>)
        fun showEnderecoBuscaCep(endereco: Endereco)
    }

    interface EstabelecimentosDeliveryListener<T : View> : Presenter<T> {
        fun cleanTotalRegistros()
        /**
         * texto and localizacao may be null, while the address, CEP and number are always given.
         * The same list appears in CadastroEnderecoContract.loadListaEstabelecimentosDelivery,
         * followed here by two loading flags.
         */
        fun loadListaEstabelecimentos(enderecoCompleto: String, cep: String, numero: String, texto: String?, localizacao: Localizacao?, showShimmers: Boolean, colecaoAntiga: Boolean)
        fun excluirEndereco(endereco: Endereco, index: Int)
        fun limpaPedido(context: Context)
        fun loadEnderecos()
        fun buscarCep(cep: String)
        fun getAddressByCurrentLocation(location: Location)
    }
}
