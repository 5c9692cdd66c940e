/*
 * Runs the map address screen against the stub server. The helper builds the screen, waits for an
 * exact row count and lays the list out so rows can be read. The first test saves an address
 * through the CEP form, edits it through the complement screen and deletes it, rebuilding the
 * screen after each step to reread the server. The other tests feed a fixed location through the
 * "voceqpad.location" property and check the geocoder's answer or its failure.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.endereco_com_mapa

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.StubServers
import ralvirix.voceqpad.com.br.ralvirix.StubServers.idleUntil
import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.screens.endereco.CadastroEnderecoActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.endereco_com_mapa_complemento.EnderecoComMapaComplementoActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.login.entrar
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class EnderecoComMapaActivityTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServers.start()
    }

    @After
    fun tearDown() {
        // Cleared so a location set by one test does not reach the next.
        System.clearProperty("voceqpad.location")
        server.stop()
    }

    /** The saved-address screen once the server's list is shown, with the rows laid out. */
    private fun enderecosSalvos(linhas: Int): Pair<EnderecoComMapaActivity, RecyclerView> {
        val activity = Robolectric.buildActivity(EnderecoComMapaActivity::class.java).setup().get()
        val lista = activity.findViewById<RecyclerView>(R.id.relative_enderecos)
        // The wait ends only at exactly linhas rows, e.g. 3 for the header, the address the user
        // already had and the new one.
        idleUntil { lista.adapter!!.itemCount == linhas }
        assertEquals(linhas, lista.adapter!!.itemCount)
        // RecyclerView creates view holders only during layout, so a fixed 1080×1920 pass is
        // needed before rows can be fetched by position.
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        lista.layout(0, 0, 1080, 1920)
        return activity to lista
    }

    /**
     * The !! fails the test if the row at that position has no view holder, for instance one laid
     * out outside the 1920 px area.
     */
    private fun linha(lista: RecyclerView, posicao: Int) = lista.findViewHolderForAdapterPosition(posicao)!!.itemView

    @Test
    fun aLoggedInUsersAddressIsSavedOnTheServerThenEditedAndDeleted() {
        entrar("ana@example.com", "senha123")

        // Saved while signed in, so the screen below must read the address back from the server.
        val cadastro = Robolectric.buildActivity(CadastroEnderecoActivity::class.java, Intent().putExtra("IsEdicao", 1)
            .putExtra("adicao_endereco", Endereco(rua = "Rua Treze de Maio", cep = "01332-000", bairro = "Bela Vista",
                cidade = "São Paulo", estado = "SP"))).setup().get()
        cadastro.findViewById<EditText>(R.id.et_numero).setText("45")
        cadastro.findViewById<Button>(R.id.bt_salvar).performClick()
        // Waits for the form to close before the saved list is read.
        idleUntil { cadastro.isFinishing }

        // Header, the address Ana had and the new one, read back from the server.
        val (mapa, lista) = enderecosSalvos(3)
        // Row text joins street, number, district, city and state with commas and a dash.
        assertEquals("Rua Treze de Maio, 45, Bela Vista, São Paulo - SP", linha(lista, 2).findViewById<TextView>(R.id.tx_rua).text.toString())

        // The current location is a new address, not an edit.
        mapa.findViewById<View>(R.id.relative_localizacao_atual).performClick()
        // IsEdicao 5 marks the current-location path, while the edit below expects 2.
        assertEquals(5, shadowOf(mapa).nextStartedActivityForResult.intent.getIntExtra("IsEdicao", 0))

        // The row's options control opens the menu whose edit button starts the complement screen
        // for a result.
        linha(lista, 2).findViewById<View>(R.id.relative_options).performClick()
        mapa.findViewById<View>(R.id.bt_editar).performClick()
        val edicao = shadowOf(mapa).nextStartedActivityForResult
        assertEquals(2, edicao.intent.getIntExtra("IsEdicao", 0))
        val complemento = Robolectric.buildActivity(EnderecoComMapaComplementoActivity::class.java, edicao.intent).setup().get()
        complemento.findViewById<EditText>(R.id.et_numero).setText("47")
        complemento.findViewById<View>(R.id.relative_salvar).performClick()
        idleUntil { complemento.isFinishing }
        // Hands the complement screen's result to the map screen as onActivityResult would, after
        // which the map screen finishes.
        shadowOf(mapa).receiveResult(edicao.intent, shadowOf(complemento).resultCode, shadowOf(complemento).resultIntent)
        assertTrue(mapa.isFinishing)

        // The finished screen is not reused, so a new one is built; it shows number 47, proving
        // the edit reached the server.
        val (outro, editada) = enderecosSalvos(3)
        assertEquals("Rua Treze de Maio, 47, Bela Vista, São Paulo - SP", linha(editada, 2).findViewById<TextView>(R.id.tx_rua).text.toString())
        linha(editada, 2).findViewById<View>(R.id.relative_options).performClick()
        outro.findViewById<View>(R.id.bt_excluir).performClick()
        // Deleting drops this screen's adapter from 3 to 2 rows.
        idleUntil { editada.adapter!!.itemCount == 2 }
        assertEquals(2, editada.adapter!!.itemCount)

        // Only the address Ana had is left on the server.
        enderecosSalvos(2)
    }

    @Test
    fun useMyLocationFillsTheAddressFromTheGeocoderAndSavesItWithItsCep() {
        entrar("ana@example.com", "senha123")
        // Near Rua Treze de Maio: the geocoding replacement answers its entry of the CEP table.
        System.setProperty("voceqpad.location", "-23.5592,-46.6452")
        val mapa = Robolectric.buildActivity(EnderecoComMapaActivity::class.java).setup().get()
        val localizacao = mapa.findViewById<TextView>(R.id.txt_localizacao)
        // The address text fills in once the geocoder answers, and empty means it has not answered
        // yet.
        idleUntil { localizacao.text.isNotEmpty() }
        assertEquals("Rua Treze de Maio, Bela Vista, São Paulo - SP", localizacao.text.toString())

        mapa.findViewById<View>(R.id.relative_localizacao_atual).performClick()
        // The complement screen gets the intent the map screen started for a result.
        val complemento = Robolectric.buildActivity(EnderecoComMapaComplementoActivity::class.java,
            shadowOf(mapa).nextStartedActivityForResult.intent).setup().get()
        complemento.findViewById<EditText>(R.id.et_numero).setText("120")
        complemento.findViewById<View>(R.id.relative_salvar).performClick()
        idleUntil { complemento.isFinishing }

        var salvo: Endereco? = null
        // Reads the saved list back through ApiClient, whose error callback does nothing, so only
        // a successful answer holding number 120 ends the wait.
        ApiClient().apply { init(complemento) }.obterEnderecos({ r -> salvo = r.enderecos?.find { it.numero == "120" } }, {})
        idleUntil { salvo != null }
        assertEquals("Rua Treze de Maio", salvo?.rua)
        // The CEP was never typed; it comes from the geocoder's answer for this location.
        assertEquals("01332-000", salvo?.cep)
    }

    @Test
    fun aFailedAddressLookupLeavesTheCurrentLocationBlank() {
        System.setProperty("voceqpad.location", "-23.5592,-46.6452")
        System.setProperty("voceqpad.url.geocode", "http://127.0.0.1:1/geocode")
        val mapa = Robolectric.buildActivity(EnderecoComMapaActivity::class.java).setup().get()
        // A single idle runs the queued work, and with the failing lookup the location text stays
        // empty.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", mapa.findViewById<TextView>(R.id.txt_localizacao).text.toString())
    }
}
