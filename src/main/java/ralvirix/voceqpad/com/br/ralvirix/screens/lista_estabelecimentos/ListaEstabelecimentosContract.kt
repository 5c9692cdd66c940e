/*
 * Declares the contract between the establishment list screen and its presenter:
 * ListaEstabelecimentosView lists what the presenter may show, and ListaEstabelecimentosListener
 * lists the loads and actions the screen may start. The listener extends Presenter typed by its
 * view, so each implementation is bound to one view type.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.lista_estabelecimentos

import android.content.Context
import io.reactivex.Observable
import ralvirix.voceqpad.com.br.ralvirix.data.model.Banner
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.model.Localizacao
import ralvirix.voceqpad.com.br.ralvirix.data.model.Politica
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.AvaliacoesResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.PedidosEmAndamentoResponse
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.ListaEstabelecimentosViewModel
import ralvirix.voceqpad.com.br.ralvirix.util.mvp.Presenter
import ralvirix.voceqpad.com.br.ralvirix.util.mvp.View

interface ListaEstabelecimentosContract {

    /**
     * Display callbacks only; each receives data that is already loaded, such as a list model,
     * banner, policies or ratings.
     */
    interface ListaEstabelecimentosView : View {
        fun dialogBoasVindas()
        fun showAppAvaliado()
        fun showAppAvaliadoRecusar()
        fun showAtualizacao()
        fun showMenus(restaurant: Estabelecimento)
        fun showPoliticas(politicas: List<Politica>)
        fun showListaEstabelecimentos(listaEstabelecimentos: ListaEstabelecimentosViewModel)
        fun showMoreListaEstabelecimentos(listaEstabelecimentos: ListaEstabelecimentosViewModel)
        fun showBanner(banner: Banner)
        fun showShimmer()
        fun hideShimmer()
        fun setCardapioQRCodeListener(item: Estabelecimento)
        fun showRateRequest(avaliacoes: AvaliacoesResponse)
        fun setAppRate(value: Boolean, comentario: String, number: String, comanda: String, estabelecimento: String, estabelecimentoId: Int)
        /**
         * color defaults to null, so callers may pass only the message and the success flag.
         */
        fun showSenakBarTop(msg: String, sucess: Boolean, color: Int? = null)
    }

    /**
     * T is bounded by View so the presenter is typed to the view it drives.
     */
    interface ListaEstabelecimentosListener<T : View> : Presenter<T> {
        /**
         * Every parameter has a default, so a plain call loads with no city, text or location,
         * modalidade 0, shimmers shown and colecaoAntiga false.
         */
        fun loadListaEstabelecimentos(cidadeId: Int? = null, texto: String? = null, localizacao: Localizacao? = null, modalidade: Int = 0, showShimmers: Boolean = true, colecaoAntiga: Boolean = false)
        fun limpaPedido(context: Context)
        fun cleanTotalRegistros()
        fun loadAtualizacao()
        fun getListaPoliticas(): List<Politica>
        /**
         * Returns an Observable the caller subscribes to, while the other members here return Unit
         * or a list.
         */
        fun loadPedidosEmAndamento(): Observable<PedidosEmAndamentoResponse>
        fun aceitarPoliticas(aceitar: Boolean, tipo: Int)
        fun loadPoliticas()
        fun loadBanner()
        fun loadAvaliacoes()
        fun avaliarRecusarApp(comanda: String)
        fun avaliarApp(comentario: String, number: String, comanda: String)
        fun verificarIdUsuarioOneSignal(context: Context)
        fun setListarPedidosEmAndamento(listar: Boolean)
        fun obterEstabelecimento(estabelecimentoId: Int, latitude: Double, longitude: Double)
        fun dadosDeAcesso(latitude: String, longitude: String, tipo: String)
    }
}
