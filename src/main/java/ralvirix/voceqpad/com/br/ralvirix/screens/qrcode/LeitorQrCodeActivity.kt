/*
 * Subclasses must assign scannerView in onCreate, because onResume and onPause use it, and they
 * must implement codigoLido. The permission check and camera start run on every resume, so coming
 * back from another screen restarts reading.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.qrcode

import android.Manifest
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.zxing.Result

import me.dm7.barcodescanner.zxing.ZXingScannerView

import ralvirix.voceqpad.com.br.ralvirix.screens.base.BaseActivity

/**
 * A screen that reads QR codes with the camera while it shows (the camera is asked for then; refused, the
 * screen closes). Each code read stops the camera and goes to codigoLido; lerCodigo reads the next one.
 */
abstract class LeitorQrCodeActivity : BaseActivity(), ZXingScannerView.ResultHandler {

    companion object {
        /**
         * Matched in onRequestPermissionsResult; answers to other request codes are left alone
         * here.
         */
        private const val CAMERA_PERMISSION_REQUEST = 50
    }

    protected lateinit var scannerView: ZXingScannerView

    protected abstract fun codigoLido(codigo: String?)

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so a permission revoked while the user was away is asked for
        // again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
            lerCodigo()
        else
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), CAMERA_PERMISSION_REQUEST)
    }

    override fun onPause() {
        scannerView.stopCamera()
        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CAMERA_PERMISSION_REQUEST) {
            // An empty result, as when the prompt is dismissed, counts as refused and closes the
            // screen.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) lerCodigo() else finish()
        }
    }

    protected fun lerCodigo() {
        scannerView.setResultHandler(this)
        scannerView.startCamera()
    }

    override fun handleResult(rawResult: Result?) {
        // Stopping first means no more codes are reported while this one is handled; a null result
        // passes null on.
        scannerView.stopCamera()
        codigoLido(rawResult?.text)
    }
}
