/*
 * Covers saving an address from the CEP-filled form. The helper opens the form with an Endereco
 * extra, types the number, presses save and waits for the screen to finish. The tests then check
 * what was kept on the device, which address became selected, the result code and the next screen.
 * With required fields empty, they check that errors are shown and nothing is stored.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.endereco

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.EditText

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.StubServers
import ralvirix.voceqpad.com.br.ralvirix.StubServers.idleUntil
import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco
import ralvirix.voceqpad.com.br.ralvirix.data.source.local.EnderecoLocalDB
import ralvirix.voceqpad.com.br.ralvirix.screens.lista_estabelecimentos_delivery.EstabelecimentosDeliveryActivity
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class CadastroEnderecoActivityTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServers.start()
    }

    @After
    fun tearDown() = server.stop()

    /** A guest saves the address the CEP look-up gave, with its number: it is kept on the device. */
    private fun cadastrar(endereco: Endereco, numero: String): CadastroEnderecoActivity {
        // The form reads the address from "adicao_endereco"; "IsEdicao" is 1 in every test of this
        // file.
        val activity = Robolectric.buildActivity(CadastroEnderecoActivity::class.java,
            Intent().putExtra("adicao_endereco", endereco).putExtra("IsEdicao", 1)).setup().get()
        activity.findViewById<EditText>(R.id.et_numero).setText(numero)
        activity.findViewById<Button>(R.id.bt_salvar).performClick()
        // Finishing does not happen on the click itself, so the helper polls isFinishing and then
        // asserts it, returning the finished activity for its result checks.
        idleUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
        return activity
    }

    @Test
    fun aGuestsAddressByCepIsKeptLocallySelectedAndGoesToTheStoresThatDeliver() {
        val activity = cadastrar(Endereco(rua = "Avenida Paulista", cep = "01310-100", bairro = "Bela Vista",
            cidade = "São Paulo", estado = "SP"), "1500")

        val app = RuntimeEnvironment.getApplication()
        // Comparing the whole list checks that exactly one address was stored, with the typed
        // number, e.g. listOf("1500").
        assertEquals(listOf("1500"), EnderecoLocalDB(app).retornaEnderecos().map { it.numero })
        // The saved address also becomes the selected one, read back by its street.
        assertEquals("Avenida Paulista", SharedLocalBD.getEnderecoSelecionado(app)?.rua)
        // RESULT_OK goes together with starting the delivery store list for this São Paulo
        // address.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(EstabelecimentosDeliveryActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun anAddressNoStoreServesReturnsRESULT_FIRST_USER() {
        val activity = cadastrar(Endereco(rua = "Avenida Rio Branco", cep = "20040-020", bairro = "Centro",
            cidade = "Rio de Janeiro", estado = "RJ"), "10")

        // For the Rio address, the form reports RESULT_FIRST_USER instead of RESULT_OK.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(activity).resultCode)
    }

    @Test
    fun emptyRequiredFieldsAreMarkedAndNothingIsSaved() {
        val activity = Robolectric.buildActivity(CadastroEnderecoActivity::class.java,
            Intent().putExtra("adicao_endereco", Endereco(rua = "Avenida Paulista", cep = "01310-100")).putExtra("IsEdicao", 1)).setup().get()
        // No wait follows the click, because the required-field check acts at once, before
        // anything is stored.
        activity.findViewById<Button>(R.id.bt_salvar).performClick()

        assertEquals("Campo obrigatório", activity.findViewById<EditText>(R.id.et_numero).error)
        assertEquals("Campo obrigatório", activity.findViewById<EditText>(R.id.et_cidade).error)
        assertTrue(EnderecoLocalDB(RuntimeEnvironment.getApplication()).retornaEnderecos().isEmpty())
    }
}
