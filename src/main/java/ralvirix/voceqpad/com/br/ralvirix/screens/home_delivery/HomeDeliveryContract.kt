/*
 * Defines the two sides of the home delivery screen's model-view-presenter pair. The view
 * interface only receives results and messages to render. The listener interface, typed by the
 * view it serves, is what the screen calls to start loading, validation, policy and rating
 * actions. Most listener methods return nothing, so their outcome reaches the screen through a
 * matching view callback, for example excluirEndereco answered by excluirEnderecoSucesso with the
 * same item and index.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery

import android.content.Context
import android.location.Location

import io.reactivex.Observable

import ralvirix.voceqpad.com.br.ralvirix.data.model.Banner
import ralvirix.voceqpad.com.br.ralvirix.data.model.CategoriaVitrine
import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.model.EstabelecimentoVitrine
import ralvirix.voceqpad.com.br.ralvirix.data.model.Politica
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.AvaliacoesResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.PedidosEmAndamentoResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.RetroLaGuapaResponse
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.ListaDestaquesViewModel
import ralvirix.voceqpad.com.br.ralvirix.util.mvp.Presenter
import ralvirix.voceqpad.com.br.ralvirix.util.mvp.View

interface HomeDeliveryContract {

    /**
     * Callbacks the presenter invokes with finished data. Several hand back the arguments they
     * were given, such as the deleted item and its index or the address that was validated, so the
     * screen can update the matching entry.
     */
    interface HomeDeliveryView : View {
        fun showProgress(show: Boolean)
        fun hideLoading()
        fun showAtualizacao()
        fun showEnderecos(listaEnderecos: ArrayList<Endereco>)
        fun showEstabelecimentosVitrine(estabelecimentos: ArrayList<EstabelecimentoVitrine>)
        fun showDestaques(listaDestaques: ListaDestaquesViewModel)
        fun showBanner(banner: Banner)
        /**
         * color is optional and defaults to null, so callers that only report success or failure
         * pass just the message and the flag.
         */
        fun showSenakBarTop(msg: String, sucess: Boolean, color: Int? = null)
        fun showRetro(retro: RetroLaGuapaResponse)
        fun excluirEnderecoSucesso(item: Endereco, index: Int)
        fun showEnderecoValido(valido: Boolean, endereco: Endereco)
        fun showEnderecoBuscaCep(endereco: Endereco?)
        fun showCardapioVitrine(categorias: ArrayList<CategoriaVitrine>?)
        fun showPoliticas(politicas: List<Politica>)
        fun accountKitBack(tipo: Int)
        fun showAppAvaliado()
        fun showAppAvaliadoRecusar()
        fun setAppRate(value: Boolean, comentario: String, number: String, comanda: String, estabelecimento: String, estabelecimentoId: Int)
        fun showRateRequest(avaliacoes: AvaliacoesResponse)
        fun setCardapioQRCodeListener(item: Estabelecimento)
    }

    /**
     * Actions the screen triggers; T binds the presenter to a View subtype through Presenter.
     */
    interface HomeDeliveryListener<T : View> : Presenter<T> {
        fun loadAtualizacao()
        fun getAddressByCurrentLocation(location: Location)
        fun dadosDeAcesso(latitude: String, longitude: String, tipo: String)
        fun loadEnderecos()
        fun loadPoliticas()
        fun setListarPedidosEmAndamento(listar: Boolean)
        /**
         * Unlike the other loaders, this one returns an Observable, so the caller subscribes and
         * reacts itself instead of waiting for a view callback.
         */
        fun loadPedidosEmAndamento():Observable<PedidosEmAndamentoResponse>
        fun loadEstabelecimentoVitrine()
        fun loadDestaques()
        fun loadBanner()
        fun getRetroLaGuapa()
        fun excluirEndereco(item: Endereco, index: Int)
        fun validarEndereco(restauranteId: Int, endereco: Endereco)
        fun buscarCep(cep: String)
        fun loadCardapioVitrine()
        /**
         * Returns the list directly, while loadPoliticas returns nothing.
         */
        fun getListaPoliticas() : List<Politica>
        fun aceitarPoliticas(aceitar: Boolean, tipo: Int)
        fun verificarIdUsuarioOneSignal(context: Context)
        fun avaliarApp(comentario: String, number: String, comanda: String)
        fun avaliarRecusarApp(comanda: String)
        fun obterEstabelecimento(estabelecimentoId: Int)
        fun loadAvaliacoes()
    }
}
