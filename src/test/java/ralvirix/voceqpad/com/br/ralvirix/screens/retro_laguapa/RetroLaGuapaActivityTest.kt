package ralvirix.voceqpad.com.br.ralvirix.screens.retro_laguapa

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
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
    private fun abrirRetro(email: String, senha: String): RetroLaGuapaActivity {
        entrar(email, senha)
        val context = RuntimeEnvironment.getApplication()
        var retro: RetroLaGuapaResponse? = null
        ApiClient().apply { init(context) }.obterRetroLaGuapa({ retro = it }, { })
        esperar { retro != null }
        val activity = Robolectric.buildActivity(RetroLaGuapaActivity::class.java, Intent().putExtra("RETRO", retro)).setup().get()
        esperar { activity.findViewById<View?>(R.id.relative_vamosla) != null }
        activity.findViewById<View>(R.id.relative_vamosla).performClick()
        return activity
    }

    @Test
    fun aUserWithOrdersGoesThroughSixPagesStartingWithTheProductsOrdered() {
        val activity = abrirRetro("ana@example.com", "senha123")
        assertEquals(6, activity.findViewById<ViewPager2>(R.id.pager_retro).adapter!!.itemCount)
        esperar { activity.supportFragmentManager.fragments.any { it is Retro2Fragment && it.view != null } }
        val pagina = activity.supportFragmentManager.fragments.filterIsInstance<Retro2Fragment>().single()
        assertEquals("2", pagina.requireView().findViewById<TextView>(R.id.txt_nr_pedidos).text.toString())
    }

    @Test
    fun aUserWithoutOrdersGetsTheClosingPageNext() {
        val activity = abrirRetro("bruno@example.com", "senha456")
        assertEquals(2, activity.findViewById<ViewPager2>(R.id.pager_retro).adapter!!.itemCount)
        esperar { activity.supportFragmentManager.fragments.any { it is Retro7Fragment && it.view != null } }
        activity.supportFragmentManager.fragments.filterIsInstance<Retro7Fragment>().single().requireView().findViewById<View>(R.id.bt_fechar).performClick()
        assertTrue(activity.isFinishing)
    }
}
