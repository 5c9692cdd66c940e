/*
 * Drives the table check-in scanner with two read codes. An unknown code must show the
 * invalid-code bar and start nothing. A known code must open the store's welcome screen. That
 * screen is then built from the very intent the scanner sent, and it must greet the store and lead
 * on to the product scanner.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.qrcode_checkin

import android.Manifest
import android.content.Intent
import android.widget.TextView
import me.dm7.barcodescanner.zxing.ZXingScannerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.StubServers
import ralvirix.voceqpad.com.br.ralvirix.screens.qrcode.QRCodeProdutoActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.restaurante_checkin.RestauranteCheckinActivity

@RunWith(RobolectricTestRunner::class)
class QRCodeCheckinActivityTest {
    private val server = StubServers.start()

    @After
    fun stop() = server.stop()

    @Test
    fun aBadCodeIsToldAndTheCameraReadsAgainAGoodOneOpensTheStore() {
        // The camera permission is granted before the activity is built, so the screen sees it
        // from its first start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val activity = Robolectric.buildActivity(QRCodeCheckinActivity::class.java).setup().get()
        val camera = activity.findViewById<ZXingScannerView>(R.id.scanner_checkin)

        camera.entregarCodigo("MESA-QUE-NAO-EXISTE")
        // The bar appears only after the server answers, so the test waits until a view with the
        // bar's text id exists.
        StubServers.idleUntil { activity.findViewById<TextView>(R.id.snackbar_text) != null }
        assertEquals("Código Inválido", activity.findViewById<TextView>(R.id.snackbar_text).text.trim())
        assertNull(shadowOf(activity).nextStartedActivity)

        camera.entregarCodigo("MESA-CENTRO")
        var loja: Intent? = null
        // Robolectric's nextStartedActivity removes the intent it returns, so the wait stores it
        // in loja the moment it appears; a second read afterwards would give null.
        StubServers.idleUntil { shadowOf(activity).nextStartedActivity?.also { loja = it } != null }
        assertEquals(RestauranteCheckinActivity::class.java.name, loja!!.component!!.className)

        val boasVindas = Robolectric.buildActivity(RestauranteCheckinActivity::class.java, loja).setup().get()
        assertEquals("Bem-Vindo à Cantina Centro!", boasVindas.findViewById<TextView>(R.id.text_nome).text)
        boasVindas.findViewById<android.view.View>(R.id.bt_comprar).performClick()
        assertEquals(QRCodeProdutoActivity::class.java.name, shadowOf(boasVindas).nextStartedActivity.component!!.className)
    }
}
