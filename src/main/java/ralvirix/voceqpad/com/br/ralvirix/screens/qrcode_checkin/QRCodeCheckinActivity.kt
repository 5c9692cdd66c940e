package ralvirix.voceqpad.com.br.ralvirix.screens.qrcode_checkin

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView
import com.google.zxing.Result

import me.dm7.barcodescanner.zxing.ZXingScannerView

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.Banner
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.AvaliacoesResponse
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.screens.base.BaseActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.restaurante_checkin.RestauranteCheckinActivity

/**
 * Check-in at a store: the camera reads the store's QR code, which is sent to the server; the store found
 * opens its welcome screen, an unknown code is told and the camera reads again.
 */
class QRCodeCheckinActivity : BaseActivity(), QRCodeCheckinContract.QrCodeView, ZXingScannerView.ResultHandler {

    companion object {
        private const val CAMERA_PERMISSION_REQUEST = 50
    }

    private val presenter: QRCodeCheckinContract.ActionsListener<QRCodeCheckinContract.QrCodeView> by lazy {
        QRCodeCheckinPresenter(this, ApiClient().apply {
            init(this@QRCodeCheckinActivity)
        })
    }

    private lateinit var scannerView: ZXingScannerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qrcode_checkin)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        scannerView = findViewById(R.id.scanner_checkin)
        scannerView.setSquareViewFinder(true)
    }

    override fun onResume() {
        super.onResume()
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
            lerCodigo()
        else
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), CAMERA_PERMISSION_REQUEST)
    }

    override fun onPause() {
        scannerView.stopCamera()
        super.onPause()
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CAMERA_PERMISSION_REQUEST) {
            // Without the camera there is nothing to read.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) lerCodigo() else finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun lerCodigo() {
        scannerView.setResultHandler(this)
        scannerView.startCamera()
    }

    override fun handleResult(rawResult: Result?) {
        scannerView.stopCamera()
        presenter.sendQrCodeCheckin(rawResult?.text)
    }

    override fun showProgress(show: Boolean) {
        val animationView = findViewById<LottieAnimationView>(R.id.animation_view)
        if (show) initLoadingExplosao(animationView) else addFinishLoading(animationView)
    }

    override fun showEstabelecimentoCheckin(estabelecimento: Estabelecimento) {
        startActivity(RestauranteCheckinActivity.startIntent(this, estabelecimento))
    }

    override fun showError(msg: String) {
        showSenakBarTop(msg, false)
        lerCodigo()
    }

    override fun showSenakBarTop(msg: String, sucess: Boolean) {
        showSenakBarTop(msg, sucess, 0, findViewById(R.id.toolbar))
    }

    // This screen asks for none of the home notices (banner, rating, update).
    override fun showBanner(banner: Banner) {}

    override fun showAppAvaliadoRecusar() {}

    override fun showAppAvaliado() {}

    override fun showRateRequest(avaliacoes: AvaliacoesResponse) {}

    override fun showAtualizacao() {}
}
