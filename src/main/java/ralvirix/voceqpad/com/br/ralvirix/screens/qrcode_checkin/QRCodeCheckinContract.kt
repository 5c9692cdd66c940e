/*
 * The QR check-in screen implements QrCodeView, and the presenter implements ActionsListener,
 * which also carries the Presenter<T> calls such as onDestroy.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.qrcode_checkin

import ralvirix.voceqpad.com.br.ralvirix.data.model.Banner
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.AvaliacoesResponse
import ralvirix.voceqpad.com.br.ralvirix.util.mvp.Presenter
import ralvirix.voceqpad.com.br.ralvirix.util.mvp.View

/**
 * How the QR check-in screen and its presenter talk.
 */
interface QRCodeCheckinContract {

    /**
     * Besides the check-in calls, it carries banner, rating and update callbacks, which the
     * check-in screen leaves empty.
     */
    interface QrCodeView : View {
        fun showProgress(show: Boolean)
        fun showEstabelecimentoCheckin(estabelecimento: Estabelecimento)
        fun showError(msg: String)
        fun showBanner(banner: Banner)
        fun showAppAvaliadoRecusar()
        fun showAppAvaliado()
        fun showSenakBarTop(msg: String, sucess: Boolean)
        fun showRateRequest(avaliacoes: AvaliacoesResponse)
        fun showAtualizacao()
    }

    /**
     * The check-in screen calls only sendQrCodeCheckin and onDestroy; T is bound to the mvp View.
     */
    interface ActionsListener<T : View> : Presenter<T> {
        fun sendQrCodeCheckin(contentQrCode: String?)
        fun loadBanner()
        fun dadosDeAcesso(latitude: String, longitude: String, tipo: String)
        fun obterEstabelecimento(estabelecimentoId: Int)
        fun avaliarRecusarApp(comanda: String)
        fun avaliarApp(comentario: String, number: String, comanda: String)
        fun loadAvaliacoes()
        fun loadAtualizacao()
    }
}
