/*
 * Opens store menus against stub servers on a tall 400×2000 dp screen, so more menu rows are laid
 * out at once. abrir builds any screen from an Intent and, for menu screens, waits until the list
 * has more than one row. abrirProduto taps a product's row and returns the product dialog's view.
 * esperar pumps the looper until a condition holds and then asserts it. The tests cover listing,
 * "ver tudo" in store 2, search, mandatory and averaged groups, editing from the cart, the
 * dialog's back listener, and the prize row for a logged-in user. The top-level texto and achar
 * find a TextView by its exact text.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.cardapio

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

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
import org.robolectric.annotation.Config

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.StubServers
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.adapter.PremioAdapter
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.cardapio_horizontal.CardapioHorizontalHorizontalActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.cardapio_vertical.CardapioVerticalActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.carrinho.CarrinhoActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.ProdutoDialogFragment
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.event.OnAddProdutoByDetalheClick
import ralvirix.voceqpad.com.br.ralvirix.screens.login.entrar
import ralvirix.voceqpad.com.br.ralvirix.screens.login.todas
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD
import ralvirix.voceqpad.com.br.ralvirix.util.formatCurrency

import stubs.server.StubServer

/** The menus against the replacement backend (stubs-data.json: store 1 vertical, store 2 "corredor"). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class CardapioActivityTest {

    /**
     * The application context, shared by every SharedLocalBD read and write in these tests.
     */
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServers.start()
        // Every test starts with the stored delivery flag set to false.
        SharedLocalBD.setDelivery(context, false)
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun aStoresMenuListsItsCategoriesAndProducts() {
        val activity = abrir(CardapioVerticalActivity.startIntent(context, 1))

        val textos = textos(activity.window.decorView)
        // containsAll needs categories and products of all three sections present in one
        // rendering, which the tall screen allows.
        assertTrue(textos.containsAll(listOf("Lanches", "Bebidas", "Sobremesas", "X-Burger", "Suco de laranja", "Pudim")))
    }

    @Test
    fun verTudoInTheCorredorMenuShowsTheWholeCategoryAndBackTheMenu() {
        val activity = abrir(CardapioHorizontalHorizontalActivity.startIntent(context, 2))

        (texto(activity.window.decorView, "Sucos", R.id.header_title).parent as View).findViewById<View>(R.id.bt_ver_tudo).performClick()
        // A product of another category disappearing shows that only the chosen category is
        // listed.
        esperar { "Salada caesar" !in textos(activity.window.decorView) }
        assertTrue("Suco de melancia" in textos(activity.window.decorView))

        // Back returns to the full menu and does not close the screen.
        activity.onBackPressed()
        esperar { "Salada caesar" in textos(activity.window.decorView) }
    }

    @Test
    fun searchFindsAProduct() {
        val activity = abrir(CardapioVerticalActivity.startIntent(context, 1))

        activity.findViewById<SearchView>(R.id.search_produto).setQuery("pudim", true)

        // The test waits until a non-matching product is gone and then checks that the match is
        // still there.
        esperar { "X-Burger" !in textos(activity.window.decorView) }
        assertTrue("Pudim" in textos(activity.window.decorView))
    }

    @Test
    fun aMandatoryGroupRefusesTheProductUntilChosenThenItIsAddedWithItsAccompaniments() {
        val activity = abrir(CardapioVerticalActivity.startIntent(context, 1))
        val dialogo = abrirProduto(activity, "X-Burger")

        // Nothing has been chosen in the mandatory group, so adding leaves the cart empty and
        // turns the group's upper-case title to the error color.
        dialogo.findViewById<View>(R.id.bt_adicionar).performClick()
        idle()
        assertTrue(SharedLocalBD.retornarPedidos(context)!!.isEmpty())
        assertEquals(ContextCompat.getColor(context, R.color.erro), texto(dialogo, "PÃO").currentTextColor)

        (texto(dialogo, "Pão australiano").parent.parent as View).findViewById<View>(R.id.ib_mais).performClick()
        // Bacon is switched on by tapping its text itself.
        texto(dialogo, "Bacon").performClick()
        idle()
        dialogo.findViewById<View>(R.id.bt_adicionar).performClick()
        idle()

        // single() shows the product went into the cart as exactly one item.
        val item = SharedLocalBD.retornarPedidos(context)!!.single()
        assertEquals(101, item.produtoId)
        assertEquals(22.0, item.preco, 0.0)
        // Accompaniments are kept in the order they were chosen.
        assertEquals(listOf("Pão australiano", "Bacon"), item.acompanhamentos!!.map { it.nome })
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.bar_carrinho).visibility)
        assertEquals(28.0.formatCurrency(), activity.findViewById<TextView>(R.id.text_total_carrinho).text.toString())
    }

    @Test
    fun editingAnItemFromTheCartChangesIt() {
        val menu = abrir(CardapioVerticalActivity.startIntent(context, 1))
        // This product is added without choosing any accompaniment.
        abrirProduto(menu, "Misto quente").findViewById<View>(R.id.bt_adicionar).performClick()
        idle()
        menu.findViewById<View>(R.id.bar_carrinho).performClick()
        // abrir is reused for the cart, and its wait applies only to CardapioActivity screens.
        val carrinho = abrir(shadowOf(menu).nextStartedActivity)
        assertEquals(CarrinhoActivity::class.java, carrinho.javaClass)

        // The cart holds a single item, so findViewById reaches that item's edit button.
        carrinho.findViewById<View>(R.id.bt_editar_produto).performClick()
        idle()
        val dialogo = dialogo(carrinho)
        // In edit mode the add button reads "EDITAR".
        assertEquals("EDITAR", dialogo.findViewById<TextView>(R.id.bt_adicionar).text)
        dialogo.findViewById<View>(R.id.bt_mais).performClick()
        dialogo.findViewById<View>(R.id.bt_adicionar).performClick()
        idle()

        // Editing replaces the item instead of adding another, so the single item now has quantity
        // 2.
        assertEquals(2, SharedLocalBD.retornarPedidos(context)!!.single().quantidade)
    }

    @Test
    fun anAveragedGroupChargesTheAverageOfTheUnitsChosenInTheMenuAndWhenEdited() {
        val menu = abrir(CardapioVerticalActivity.startIntent(context, 1))
        val dialogo = abrirProduto(menu, "Salada de frutas")
        // Strawberry (10,00) twice and banana (4,00) once: (10 + 10 + 4) / 3 = 8,00 over the bowl's 12,00.
        listOf("Morango", "Morango", "Banana").forEach {
            (texto(dialogo, it).parent.parent as View).findViewById<View>(R.id.ib_mais).performClick()
            // Idling after each tap lets the group update before the next unit is added.
            idle()
        }
        dialogo.findViewById<View>(R.id.bt_adicionar).performClick()
        idle()
        assertEquals(20.0.formatCurrency(), menu.findViewById<TextView>(R.id.text_total_carrinho).text.toString())

        menu.findViewById<View>(R.id.bar_carrinho).performClick()
        val carrinho = abrir(shadowOf(menu).nextStartedActivity)
        carrinho.findViewById<View>(R.id.bt_editar_produto).performClick()
        idle()
        // Reopening the item from the cart shows the same 20,00, so the average is worked out
        // again from the saved choices.
        assertEquals(20.0.formatCurrency(), dialogo(carrinho).findViewById<TextView>(R.id.text_preco).text.toString())
    }

    @Test
    fun closingTheProductDialogTellsTheBackListenerSetOnIt() {
        val menu = abrir(CardapioVerticalActivity.startIntent(context, 1))
        abrirProduto(menu, "Misto quente")
        var fechado = false
        (menu as AppCompatActivity).supportFragmentManager.fragments.filterIsInstance<ProdutoDialogFragment>().single().listenerBack =
            object : OnAddProdutoByDetalheClick.QrCodeResult { override fun onBack() { fechado = true } }

        // The listener was set after the dialog opened, and closing still reaches it, so it is
        // read at the moment of closing.
        dialogo(menu).findViewById<View>(R.id.bt_fechar).performClick()
        assertTrue(fechado)
    }

    @Test
    fun aLoggedInUsersMenuShowsThePrizeRowWithThePrizeWithinReachOpenAndOneWithNoLevelAtZero() {
        // Logging in before the menu opens is what makes the prize row appear.
        entrar("ana@example.com", "senha123")
        val activity = abrir(CardapioVerticalActivity.startIntent(context, 1))
        val lista = activity.findViewById<RecyclerView>(R.id.recycler_cardapio)
        // The prize row is the last item in the list, so scrolling there makes RecyclerView bind
        // it.
        lista.scrollToPosition(lista.adapter!!.itemCount - 1)
        // A ViewPager keeps only the current page and its neighbours, so two children are expected
        // at first.
        esperar { activity.window.decorView.todas(ViewPager::class.java).any { it.adapter is PremioAdapter && it.childCount == 2 } }

        // Ana has 120 points: the 50-point pudim is open, the 150-point X-Burger stays masked.
        val premios = activity.window.decorView.todas(ViewPager::class.java).single { it.adapter is PremioAdapter }
        // Each attached page is keyed by its level text and mapped to its mask's visibility.
        val mascaras = (0 until premios.childCount).map { premios.getChildAt(it) }.associate {
            it.findViewById<TextView>(R.id.text_selos_produto).text.toString() to it.findViewById<View>(R.id.relative_mascara).visibility
        }
        assertEquals(mapOf("50" to View.GONE, "150" to View.VISIBLE), mascaras)

        // Moving to page 2 attaches the third prize. Child order need not follow page order, so
        // all children are searched.
        premios.currentItem = 2
        idle()
        // The third prize, a free soft drink, has no level.
        assertTrue((0 until premios.childCount).any { premios.getChildAt(it).findViewById<TextView>(R.id.text_selos_produto).text.toString() == "0" })
    }

    /**
     * Builds whatever screen the Intent names and, for menu screens, waits until the list shows
     * more than one row.
     */
    private fun abrir(intent: android.content.Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val classe = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(classe, intent).setup().get()
        esperar { activity !is CardapioActivity || activity.findViewById<RecyclerView>(R.id.recycler_cardapio).childCount > 1 }
        return activity
    }

    private fun abrirProduto(activity: Activity, nome: String): View {
        (texto(activity.window.decorView, nome).parent as View).performClick()
        idle()
        return dialogo(activity)
    }

    /**
     * Takes the last DialogFragment in the support fragment manager. requireView throws if that
     * fragment has no view.
     */
    private fun dialogo(activity: Activity): View =
        ((activity as AppCompatActivity).supportFragmentManager.fragments.last { it is DialogFragment }).requireView()

    /**
     * Runs only tasks that are already due on the main looper, without moving its clock forward.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Fails the test if the condition still does not hold after idleUntil's 10 s.
     */
    private fun esperar(condicao: () -> Boolean) {
        StubServers.idleUntil(condicao)
        assertTrue(condicao())
    }

    /**
     * Unlike StartApp.texts, this ignores visibility. A hidden but attached TextView still counts,
     * so the "!in" checks pass only once the view has left the hierarchy.
     */
    private fun textos(view: View): List<String> = when (view) {
        is ViewGroup -> (0 until view.childCount).flatMap { textos(view.getChildAt(it)) }
        is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

}

/** The TextView of a tree showing texto (with that id, when one is given). */
fun texto(view: View, texto: String, id: Int = View.NO_ID): TextView =
    achar(view, texto, id) ?: throw AssertionError("no text $texto")

/**
 * Searches depth first and returns the first TextView whose text matches exactly. View.NO_ID as
 * the id matches any id.
 */
private fun achar(view: View, texto: String, id: Int): TextView? = when (view) {
    is TextView -> view.takeIf { it.text.toString() == texto && (id == View.NO_ID || it.id == id) }
    is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { achar(view.getChildAt(it), texto, id) }
    else -> null
}
