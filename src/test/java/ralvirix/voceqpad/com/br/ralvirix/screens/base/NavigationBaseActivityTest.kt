/*
 * DrawerScreen gives NavigationBaseActivity the least wiring it needs: initDrawer once in onCreate
 * and refreshDrawer on every resume. One test taps a drawer item while logged out and expects
 * LoginActivity to be started. The other logs in, saves an address, taps log out, and expects the
 * user and addresses to be gone and the seventh menu item hidden.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.base

import android.os.Bundle

import com.google.android.material.navigation.NavigationView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastroUsuarioRequest
import ralvirix.voceqpad.com.br.ralvirix.data.source.local.EnderecoLocalDB
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.EnderecoViewModel
import ralvirix.voceqpad.com.br.ralvirix.screens.login.LoginActivity
import ralvirix.voceqpad.com.br.ralvirix.util.AutenticacaoHelper

@RunWith(RobolectricTestRunner::class)
class NavigationBaseActivityTest {

    /** A screen with the drawer, wired as the app's screens wire it. */
    class DrawerScreen : NavigationBaseActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // The drawer is set up only after super.onCreate has run.
            initDrawer(null)
        }

        override fun onResume() {
            super.onResume()
            // refreshDrawer runs on every resume, so a screen built after login already shows the
            // logged-in menu.
            refreshDrawer()
        }
    }

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun aLoggedOutTapOnAnItemOpensTheLogin() {
        val activity = Robolectric.buildActivity(DrawerScreen::class.java).setup().get()

        // performIdentifierAction with flags 0 fires the item's selection handling as a tap would.
        activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_pedidos, 0)

        // No user is saved, so the drawer sends the user to login instead of to the orders screen.
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun logOutForgetsTheUserAndTheAddresses() {
        // Saving the user and then authenticating as id 7 makes the session exist before the
        // screen is built.
        AutenticacaoHelper.salvarUsuario(context, CadastroUsuarioRequest().apply { nome = "Ana" })
        AutenticacaoHelper.autenticar(context, 7, "token")
        EnderecoLocalDB(context).adicionarEndereco(
            EnderecoViewModel("Rua A", "10", "01000-000", "Centro", "São Paulo", "SP", "Brasil", "", "", 1, -23.5, -46.6))
        val activity = Robolectric.buildActivity(DrawerScreen::class.java).setup().get()
        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu
        // Index 6 is the seventh item, which is visible while a user is logged in.
        assertTrue(menu.getItem(6).isVisible)

        menu.performIdentifierAction(R.id.nav_sair, 0)

        assertNull(AutenticacaoHelper.obterUsuario(context))
        assertTrue(EnderecoLocalDB(context).retornaEnderecos().isEmpty())
        // The same menu object shows the change, so log out updates the drawer without rebuilding
        // the activity.
        assertFalse(menu.getItem(6).isVisible)
    }
}
