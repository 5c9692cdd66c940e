/*
 * Defines the menu screen's MVP pair: the view draws an establishment, its fee, one category's
 * products, search results and a colored top snackbar, while the actions listener loads the
 * establishment or a single category, searches products and saves the OneSignal user id. Both
 * loads take the same delivery context (address id, CEP, number, coordinates, delivery flag), and
 * loadProdutosCategoria adds only the category id.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.cardapio

import ralvirix.voceqpad.com.br.ralvirix.data.model.CategoriasItem
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.util.mvp.Presenter
import ralvirix.voceqpad.com.br.ralvirix.util.mvp.View

interface CardapioContract {

    interface UserView : View {
        fun showEstabelecimento(estabelecimento: Estabelecimento)
        fun showTaxaEstabelecimento(estabelecimento: Estabelecimento)
        fun showProdutos(categoria: CategoriasItem)
        fun showResultadoBusca(categorias: List<CategoriasItem>)
        fun showSenakBarTop(msg: String, sucess: Boolean, color: Int)
    }

    interface UserActionsListener<T : View> : Presenter<T> {
        fun loadEstabelecimento(estabelecimentoCompleto: String, estabelecimentoId: Int, enderecoDeliveryId: Int, cep: String, numero: String, latitude: Double, longitude: Double, fluxoDelivery: Boolean)
        fun loadProdutosCategoria(categoriaId: Int, estabelecimentoCompleto: String, estabelecimentoId: Int, enderecoDeliveryId: Int, cep: String, numero: String, latitude: Double, longitude: Double, fluxoDelivery: Boolean)
        fun saveIdUserOneSignal(userId: String)
        fun buscarProduto(produto: String, estabelecimentoId: Int)
    }
}
