/*
 * Hands every code read to QRCodeCheckinPresenter, which answers through the QrCodeView methods
 * here. A store that is found opens RestauranteCheckinActivity, and showError shows the message
 * and restarts the camera. The presenter is made lazily with its own ApiClient and is told of
 * onDestroy before the activity goes.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.qrcode_checkin

import android.os.Bundle

import androidx.appcompat.widget.Toolbar

import com.airbnb.lottie.LottieAnimationView

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.Banner
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.AvaliacoesResponse
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.screens.qrcode.LeitorQrCodeActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.restaurante_checkin.RestauranteCheckinActivity

/**
 * Check-in at a store: the camera reads the store's QR code, which is sent to the server; the store found
 * opens its welcome screen, an unknown code is told and the camera reads again.
 */
class QRCodeCheckinActivity : LeitorQrCodeActivity(), QRCodeCheckinContract.QrCodeView {

    /**
     * Created on first use, so the first code read, or onDestroy, builds it.
     */
    private val presenter: QRCodeCheckinContract.ActionsListener<QRCodeCheckinContract.QrCodeView> by lazy {
        QRCodeCheckinPresenter(this, ApiClient().apply {
            init(this@QRCodeCheckinActivity)
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qrcode_checkin)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
        scannerView = findViewById(R.id.scanner_checkin)
        scannerView.setSquareViewFinder(true)
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }

    override fun codigoLido(codigo: String?) = presenter.sendQrCodeCheckin(codigo)

    override fun showProgress(show: Boolean) {
        val animationView = findViewById<LottieAnimationView>(R.id.animation_view)
        // Loading starts with initLoadingExplosao and ends with addFinishLoading on the same
        // animation view.
        if (show) initLoadingExplosao(animationView) else addFinishLoading(animationView)
    }

    override fun showEstabelecimentoCheckin(estabelecimento: Estabelecimento) {
        // The camera stays stopped here and restarts only when this screen resumes.
        startActivity(RestauranteCheckinActivity.startIntent(this, estabelecimento))
    }

    override fun showError(msg: String) {
        showSenakBarTop(msg, false)
        // After an error, the camera reads the next code at once.
        lerCodigo()
    }

    override fun showSenakBarTop(msg: String, sucess: Boolean) {
        // The message is anchored to the toolbar.
        showSenakBarTop(msg, sucess, 0, findViewById(R.id.toolbar))
    }

    // This screen asks for none of the home notices (banner, rating, update).
    override fun showBanner(banner: Banner) {}

    override fun showAppAvaliadoRecusar() {}

    override fun showAppAvaliado() {}

    override fun showRateRequest(avaliacoes: AvaliacoesResponse) {}

    override fun showAtualizacao() {}
}
