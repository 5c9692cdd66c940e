/*
 * Tests the delivery store list, which abrir opens with an address under the "EdicaoEndereco"
 * extra, against the stub server. For an address with coordinates that the stub serves, the list
 * shows exactly three stores. Tapping one opens the vertical menu and stores delivery mode and the
 * chosen address in SharedLocalBD. For coordinates that no store serves, only the no-delivery
 * message shows. The last test points the CEP service at a URL that answers with an image, so a
 * search opens the address form with only the typed CEP.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.lista_estabelecimentos_delivery

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.StubServers
import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.cardapio_vertical.CardapioVerticalActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.endereco.CadastroEnderecoActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.lista_estabelecimentos.adapter.EstabelecimentoAdapter
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD

@RunWith(RobolectricTestRunner::class)
class EstabelecimentosDeliveryActivityTest {
    private val server = StubServers.start()

    @After
    fun stop() = server.stop()

    /**
     * setup runs the activity through create, start and resume, so its request to the server is
     * made before the test reads any view.
     */
    private fun abrir(endereco: Endereco) = Robolectric.buildActivity(EstabelecimentosDeliveryActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), EstabelecimentosDeliveryActivity::class.java).putExtra("EdicaoEndereco", endereco))
        .setup().get()

    @Test
    fun listsTheStoresThatDeliverToTheAddressAndOpensAMenuForIt() {
        val activity = abrir(Endereco("Avenida Paulista", "1000", "01310-100", "Bela Vista", "São Paulo", "SP",
            latitude = "-23.5629", longitude = "-46.6544"))
        val lista = activity.findViewById<RecyclerView>(R.id.recycler_estabelecimentos)
        // Waits for any stores to arrive. The comparison below uses a set, so the adapter's order
        // does not matter.
        StubServers.idleUntil { lista.adapter!!.itemCount > 0 }
        val lojas = (lista.adapter as EstabelecimentoAdapter).estabelecimentos
        assertEquals(setOf("Cantina Centro", "Sucos da Paulista", "Pizzaria Bela Vista"), lojas.map { it.nome }.toSet())
        // The no-delivery message stays hidden when at least one store delivers.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.txt_sem_entrega).visibility)

        // Without measure and layout, findViewHolderForAdapterPosition returns null and the !!
        // below throws.
        lista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        lista.layout(0, 0, 480, 1600)
        // The position is found by store name because the test does not depend on the list's
        // order.
        lista.findViewHolderForAdapterPosition(lojas.indexOfFirst { it.nome == "Cantina Centro" })!!.itemView.performClick()
        val menu = shadowOf(activity).nextStartedActivity
        assertEquals(CardapioVerticalActivity::class.java.name, menu.component!!.className)
        assertEquals(1, menu.getIntExtra("ESTABELECIMENTO_ID", 0))
        // Choosing a store from this list turns on delivery mode and saves the address the list
        // was opened with. Its CEP is then read back.
        assertTrue(SharedLocalBD.isDelivery(activity))
        assertEquals("01310-100", SharedLocalBD.getEnderecoSelecionado(activity)!!.cep)
    }

    @Test
    fun tellsWhenNoStoreDeliversToTheAddress() {
        val activity = abrir(Endereco("Avenida Rio Branco", "10", "20040-020", "Centro", "Rio de Janeiro", "RJ",
            latitude = "-22.9013", longitude = "-43.1775"))
        val semEntrega = activity.findViewById<TextView>(R.id.txt_sem_entrega)
        StubServers.idleUntil { semEntrega.visibility == View.VISIBLE }
        assertEquals("Desculpe, não atendemos esse endereço.", semEntrega.text)
        // The list stays empty alongside the message.
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.recycler_estabelecimentos).adapter!!.itemCount)
    }

    @Test
    fun aCepAnswerThatIsNoAddressOpensTheFormWithTheCepAlone() {
        // The CEP service answers 200 with something that is not a CEP (here an image).
        System.setProperty("voceqpad.url.cep", server.baseUrl() + "img/%s")
        // This address has no coordinates because only the CEP search matters here.
        val activity = abrir(Endereco("Avenida Rio Branco", "10", "20040-020", "Centro", "Rio de Janeiro", "RJ"))
        activity.findViewById<Button>(R.id.bt_trocar_endereco).performClick()
        activity.findViewById<EditText>(R.id.text_cep).setText("01001000")
        activity.findViewById<Button>(R.id.bt_buscar_cep).performClick()

        var form: Intent? = null
        // nextStartedActivity removes the intent it returns, so the first non-null one is kept in
        // form.
        StubServers.idleUntil { form = shadowOf(activity).nextStartedActivity; form != null }
        assertEquals(CadastroEnderecoActivity::class.java.name, form!!.component!!.className)
        // The form's Endereco under "adicao_endereco" holds the CEP exactly as typed, with no
        // hyphen added.
        assertEquals("01001000", (form!!.getSerializableExtra("adicao_endereco") as Endereco).cep)
    }
}
