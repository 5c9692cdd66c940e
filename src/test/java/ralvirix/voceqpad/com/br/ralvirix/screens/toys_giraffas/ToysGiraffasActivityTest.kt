/*
 * Tests the delivery address dialog on the toys screen. enderecos opens the screen, presses the
 * delivery button and, once the dialog shows, returns the dialog's address list. excluirPrimeiro
 * lays that list out and deletes its first row. One test adds an address without coordinates and
 * deletes both rows in turn. The other presses the location button with a preset location and a
 * failing address lookup, and expects no screen to start.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.toys_giraffas

import android.os.Looper
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.StubServers
import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastrarEnderecoRequest
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.screens.login.entrar
import ralvirix.voceqpad.com.br.ralvirix.screens.login.esperar

@RunWith(RobolectricTestRunner::class)
class ToysGiraffasActivityTest {

    private val server = StubServers.start()

    @After
    fun tearDown() {
        // The second test sets the location property; clearing it here keeps it from reaching
        // later tests in the same JVM.
        System.clearProperty("voceqpad.location")
        server.stop()
    }

    /** Ana's toys screen with its delivery address dialog open. */
    private fun enderecos(): Pair<ToysGiraffasActivity, RecyclerView> {
        val activity = Robolectric.buildActivity(ToysGiraffasActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.btn_pedir_delivery).performClick()
        esperar { ShadowDialog.getLatestDialog()?.isShowing == true }
        return activity to ShadowDialog.getLatestDialog().findViewById(br.com.voceqpad.paoecia.R.id.recyclerview_enderecos)
    }

    private fun excluirPrimeiro(lista: RecyclerView) {
        // Measuring and laying out the list at a fixed 1080 by 1920 creates and binds its visible
        // rows; without a bound row at position 0, findViewHolderForAdapterPosition returns null
        // and the !! throws.
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        lista.layout(0, 0, 1080, 1920)
        val linhas = lista.adapter!!.itemCount
        lista.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.img_excluir).performClick()
        // Waits for the count to drop by exactly one, for example from 2 to 1, which happens only
        // once the delete has gone through.
        esperar { lista.adapter!!.itemCount == linhas - 1 }
    }

    @Test
    fun anAddressSavedWithoutCoordinatesCanBeDeletedAfterAnother() {
        entrar("ana@example.com", "senha123")
        // A second address on Ana's account, one without coordinates.
        var salvo = false
        ApiClient().apply { init(RuntimeEnvironment.getApplication()) }.cadastrarEndereco(CadastrarEnderecoRequest(arrayListOf(
            Endereco(rua = "Rua Treze de Maio", numero = "45", cep = "01332-000", bairro = "Bela Vista", cidade = "São Paulo",
                estado = "SP", latitude = null, longitude = null))), { salvo = it.sucesso }, {})
        // Only sucesso from the reply is kept, and the empty error callback leaves salvo false, so
        // the wait passes only on a successful save.
        esperar { salvo }

        val (_, lista) = enderecos()
        // The account's first address plus the one saved above.
        assertEquals(2, lista.adapter!!.itemCount)
        excluirPrimeiro(lista)
        // The second call lays the changed list out afresh before tapping its new first row,
        // bringing the count from 1 to 0.
        excluirPrimeiro(lista)
    }

    @Test
    fun theLocationButtonWithAFailingAddressLookupOpensNothing() {
        entrar("ana@example.com", "senha123")
        System.setProperty("voceqpad.location", "-23.5592,-46.6452")
        // The address lookup is sent to a local port where the request fails, so the button must
        // open nothing.
        System.setProperty("voceqpad.url.geocode", "http://127.0.0.1:1/geocode")
        val (activity, _) = enderecos()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cl_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
