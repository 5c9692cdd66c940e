/*
 * Tests the pickup store list against the stub server. The first test fixes the user's location,
 * opens the list in mode 0, checks each store's status and distance, and checks that a tap opens a
 * menu only for an open store. The second test follows a product deep link from the splash screen
 * through the delivery home, the store list and the vertical menu. Robolectric records each
 * started activity but does not launch it, so the test builds every next screen from the recorded
 * intent until the product dialog shows its title.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.lista_estabelecimentos

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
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
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.StubServers
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.cardapio_horizontal.CardapioHorizontalHorizontalActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.cardapio_vertical.CardapioVerticalActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.ProdutoDialogFragment
import ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery.HomeDeliveryActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.splash.SplashActivity

@RunWith(RobolectricTestRunner::class)
class ListaEstabelecimentosActivityTest {
    private val server = StubServers.start()

    @After
    fun stop() {
        server.stop()
        // The location property is global JVM state, so clearing it keeps this test's location out
        // of later tests in the same process.
        System.clearProperty("voceqpad.location")
    }

    @Test
    fun listsThePickupStoresWithTheirStatusAndATapOnAnOpenOneOpensItsMenu() {
        // The user stands at the Paulista store: the list is asked with the user's location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The app reads the user's location from this property. The point is the Paulista store's
        // own spot, which is why that store's distance is 0.0KM.
        System.setProperty("voceqpad.location", "-23.5614,-46.6559")
        val intent = Intent(RuntimeEnvironment.getApplication(), ListaEstabelecimentosActivity::class.java).putExtra("MODALIDADE", 0)
        val activity = Robolectric.buildActivity(ListaEstabelecimentosActivity::class.java, intent).setup().get()
        val lista = activity.findViewById<RecyclerView>(R.id.recycler_estabelecimentos)
        // Runs the looper until the adapter holds all four of the stub's pickup stores.
        StubServers.idleUntil { lista.adapter!!.itemCount == 4 }
        // A RecyclerView creates rows only when it is measured and laid out. A 1600 px height
        // gives room for all four rows, so linha can find each one among the children.
        lista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        lista.layout(0, 0, 480, 1600)
        // Picks a laid-out row by its displayed name. first throws if no row matches.
        fun linha(nome: String) = (0 until lista.childCount).map { lista.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.txt_nome_estabelecimento).text == nome }

        assertEquals("Aberto", linha("Sucos da Paulista").findViewById<TextView>(R.id.txt_status_estabelecimento).text)
        assertEquals("0.0KM", linha("Sucos da Paulista").findViewById<TextView>(R.id.txt_distancia_estabelecimento).text)
        assertEquals("Em manutenção", linha("Pizzaria Bela Vista").findViewById<TextView>(R.id.txt_status_estabelecimento).text)

        linha("Pizzaria Bela Vista").performClick()
        // Nothing was started, so a store under maintenance does not open its menu. The snackbar
        // shows the store's status instead.
        assertNull(shadowOf(activity).nextStartedActivity)
        // trim removes any padding around the snackbar text before the exact comparison.
        assertEquals("Em manutenção", activity.findViewById<TextView>(R.id.snackbar_text).text.trim())

        linha("Sucos da Paulista").performClick()
        val menu = shadowOf(activity).nextStartedActivity
        assertEquals(CardapioHorizontalHorizontalActivity::class.java.name, menu.component!!.className)
        // The menu intent carries that store's id, 2, under ESTABELECIMENTO_ID.
        assertEquals(2, menu.getIntExtra("ESTABELECIMENTO_ID", 0))
    }

    @Test
    fun aPickupProductDeepLinkEndsInThatProductsDialog() {
        // The link names product 101, store 1 and mode 2. The test expects the dialog for that
        // product at the end of the chain.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app.example/produto?produtoId=101&estabelecimentoId=1&modalidade=2"))
        val splash = Robolectric.buildActivity(SplashActivity::class.java, link).setup().get()
        Robolectric.buildActivity(HomeDeliveryActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
        fun proxima(classe: Class<*>): Intent {
            var aberta: Intent? = null
            // Drains the application's queue of started activities until one for the wanted class
            // appears. Intents for other classes are read and dropped, and generateSequence stops
            // when the queue returns null.
            StubServers.idleUntil { aberta = generateSequence { shadowOf(splash.application).nextStartedActivity }.firstOrNull { it.component?.className == classe.name }; aberta != null }
            return aberta!!
        }
        Robolectric.buildActivity(ListaEstabelecimentosActivity::class.java, proxima(ListaEstabelecimentosActivity::class.java)).setup()
        val menu = Robolectric.buildActivity(CardapioVerticalActivity::class.java, proxima(CardapioVerticalActivity::class.java)).setup().get()

        // Returns the product dialog's title, or null while the fragment or its view does not
        // exist yet.
        fun titulo() = menu.supportFragmentManager.fragments.firstOrNull { it is ProdutoDialogFragment }
            ?.view?.findViewById<TextView>(R.id.text_titulo)?.text?.toString()
        // Waits for a non-empty title, not just for the dialog to exist, before comparing the
        // name.
        StubServers.idleUntil { !titulo().isNullOrEmpty() }
        assertEquals("X-Burger", titulo())
    }
}
