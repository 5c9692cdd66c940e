/*
 * Tests the year-review screen for one account with orders and one without. abrirRetro logs in,
 * fetches the review through ApiClient and opens the screen with it under the extra "RETRO". It
 * then presses the intro button so that the pages begin. The tests count the pager's pages and
 * read the first page's order count. They also close from the last page, share with a media store
 * that keeps no file, and recreate the screen to see the pages come back.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.retro_laguapa

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowContentResolver
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.StubServers
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.RetroLaGuapaResponse
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.screens.login.entrar
import ralvirix.voceqpad.com.br.ralvirix.screens.login.esperar
import ralvirix.voceqpad.com.br.ralvirix.screens.retro_laguapa.fragments.Retro2Fragment
import ralvirix.voceqpad.com.br.ralvirix.screens.retro_laguapa.fragments.Retro7Fragment

@RunWith(RobolectricTestRunner::class)
class RetroLaGuapaActivityTest {

    private val server = StubServers.start()

    @After
    fun pararServidor() = server.stop()

    /** The year review the home gets for the logged user, opened as the home opens it. */
    private fun abrirRetro(email: String, senha: String): ActivityController<RetroLaGuapaActivity> {
        entrar(email, senha)
        val context = RuntimeEnvironment.getApplication()
        var retro: RetroLaGuapaResponse? = null
        // The fetch callback fills retro and the error callback is empty, so a failed fetch leaves
        // retro null and the wait below is not met.
        ApiClient().apply { init(context) }.obterRetroLaGuapa({ retro = it }, { })
        esperar { retro != null }
        val controller = Robolectric.buildActivity(RetroLaGuapaActivity::class.java, Intent().putExtra("RETRO", retro)).setup()
        // The intro button is looked up as nullable because it may not exist yet right after
        // setup.
        esperar { controller.get().findViewById<View?>(R.id.relative_vamosla) != null }
        controller.get().findViewById<View>(R.id.relative_vamosla).performClick()
        return controller
    }

    @Test
    fun aUserWithOrdersGoesThroughSixPagesStartingWithTheProductsOrdered() {
        val activity = abrirRetro("ana@example.com", "senha123").get()
        // The account with orders gets six pages; the account without orders gets two in the next
        // test.
        assertEquals(6, activity.findViewById<ViewPager2>(R.id.pager_retro).adapter!!.itemCount)
        esperar { activity.supportFragmentManager.fragments.any { it is Retro2Fragment && it.view != null } }
        // single() also asserts that exactly one such page fragment is attached at this point.
        val pagina = activity.supportFragmentManager.fragments.filterIsInstance<Retro2Fragment>().single()
        // The "2" is this account's order count as the local server reports it.
        assertEquals("2", pagina.requireView().findViewById<TextView>(R.id.txt_nr_pedidos).text.toString())
    }

    @Test
    fun aUserWithoutOrdersGetsTheClosingPageNext() {
        val activity = abrirRetro("bruno@example.com", "senha456").get()
        assertEquals(2, activity.findViewById<ViewPager2>(R.id.pager_retro).adapter!!.itemCount)
        esperar { activity.supportFragmentManager.fragments.any { it is Retro7Fragment && it.view != null } }
        // Closing from this page must finish the whole activity, not just move away from the page.
        activity.supportFragmentManager.fragments.filterIsInstance<Retro7Fragment>().single().requireView().findViewById<View>(R.id.bt_fechar).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun sharingWhenTheImageCannotBeStoredOpensNoChooser() {
        // A media store that takes the entry but no file, as when the storage cannot be written.
        ShadowContentResolver.registerProviderInternal("media", object : ContentProvider() {
            override fun onCreate() = true
            // query returns null and insert echoes back the uri it was given, so an entry is
            // claimed but nothing can be read back behind it.
            override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
            override fun getType(u: Uri): String? = null
            override fun insert(u: Uri, v: ContentValues?) = u
            override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
            override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
        })
        val activity = abrirRetro("ana@example.com", "senha123").get()
        esperar { activity.supportFragmentManager.fragments.any { it is Retro2Fragment && it.view != null } }
        activity.supportFragmentManager.fragments.filterIsInstance<Retro2Fragment>().single().requireView().findViewById<View>(R.id.relative_share).performClick()
        // A share whose image could not be stored must start no activity, a chooser included.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun thePagesComeBackWhenTheScreenIsRecreatedAndStillClose() {
        val controller = abrirRetro("bruno@example.com", "senha456")
        esperar { controller.get().supportFragmentManager.fragments.any { it is Retro7Fragment && it.view != null } }
        // recreate destroys the activity and builds a new one from its saved state, so the
        // fragments found after this belong to the new instance.
        val activity = controller.recreate().get()
        esperar { activity.supportFragmentManager.fragments.any { it is Retro7Fragment && it.view != null } }
        activity.supportFragmentManager.fragments.filterIsInstance<Retro7Fragment>().single().requireView().findViewById<View>(R.id.bt_fechar).performClick()
        assertTrue(activity.isFinishing)
    }
}
