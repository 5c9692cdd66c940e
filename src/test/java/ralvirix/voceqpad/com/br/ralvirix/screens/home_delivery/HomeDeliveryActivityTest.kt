/*
 * Exercises the main delivery screen against a stub server whose base URL replaces the API and CEP
 * addresses through system properties. Tests open the screen through the splash screen, directly,
 * from a link or from an opened notification. When a user is needed, they sign in through
 * LoginPresenter. They then poll with esperar, which drains the main looper between sleeps, until
 * the expected sheet, started activity or server-side change appears. Server state is read back by
 * ApiClient or by a raw HTTP request carrying the stored token.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery

import android.app.Activity
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.android.volley.Response
import com.onesignal.OSNotification
import com.onesignal.OSNotificationOpenedResult

import java.net.HttpURLConnection
import java.net.URL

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
import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco
import ralvirix.voceqpad.com.br.ralvirix.data.model.PoliticaEnum
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.ObterPoliticaResponse
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.notification.MyNotificationOpenedHandler
import ralvirix.voceqpad.com.br.ralvirix.screens.cupom.view.CupomActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.endereco.CadastroEnderecoActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery.webView.HomeWebViewActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.lista_estabelecimentos.ListaEstabelecimentosActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.login.LoginActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.login.LoginPresenter
import ralvirix.voceqpad.com.br.ralvirix.screens.splash.SplashActivity
import ralvirix.voceqpad.com.br.ralvirix.util.AutenticacaoHelper
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD
import ralvirix.voceqpad.com.br.ralvirix.views.CustomRateStar
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class HomeDeliveryActivityTest {

    private lateinit var server: StubServer
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        // A fresh stub for each test; the properties point API and CEP calls at paths under its
        // base URL, with %s taking the CEP digits.
        server = StubServer.start(0)
        System.setProperty("voceqpad.url.api", server.baseUrl() + "www.app.example/Api/api/")
        System.setProperty("voceqpad.url.cep", server.baseUrl() + "viacep.com.br/ws/%s/json")
    }

    @After
    fun stopServer() = server.stop()

    /**
     * Polls for up to 10 s: each round sleeps 20 ms so background answers can arrive, then runs
     * whatever they posted on the main looper. A condition still false after 10 000 ms fails with
     * "timed out".
     */
    private fun esperar(condicao: () -> Boolean) {
        val limite = System.currentTimeMillis() + 10000
        while (!condicao()) {
            assertTrue("timed out", System.currentTimeMillis() < limite)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Each call makes a new ApiClient, initialised with the application context.
     */
    private fun apiClient() = ApiClient().apply { init(context) }

    private fun entrarComoAna() {
        // Logs in through the presenter with no view attached, then waits until the helper reports
        // a signed-in user.
        LoginPresenter(context, null, apiClient()).login("ana@example.com", "senha123")
        esperar { AutenticacaoHelper.usuarioLogado(context) }
    }

    private fun abrirPeloLauncher(): HomeDeliveryActivity {
        // Going through the splash checks that the intent it starts is enough to open the main
        // screen.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val home = shadowOf(splash).nextStartedActivity
        return Robolectric.buildActivity(HomeDeliveryActivity::class.java, home).setup().get()
    }

    @Test
    fun startedByTheLauncherItShowsTheHighlights() {
        val activity = abrirPeloLauncher()

        val pager = activity.findViewById<ViewPager>(R.id.viewpager_destaques)
        esperar { pager.adapter != null }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.viewDestaques).visibility)
        // The stub's highlights fill two pages.
        assertEquals(2, pager.adapter!!.count)
    }

    @Test
    fun aLoggedInUserAcceptsThePendingPrivacyPolicy() {
        entrarComoAna()
        val activity = abrirPeloLauncher()
        val folha = activity.findViewById<View>(R.id.bottom_sheet_politica_privacidade)
        esperar { folha.visibility == View.VISIBLE }

        // Ticks the consent row and then continues, as a user would.
        folha.findViewById<View>(R.id.relative_aceite_termos).performClick()
        folha.findViewById<Button>(R.id.bt_continuar).performClick()

        var pendentes: ObterPoliticaResponse? = null
        var pedindo = false
        // pedindo keeps one request in flight: a new one goes out only after the last one answered
        // or failed, and this repeats until the privacy policy is gone from the pending list.
        esperar {
            if (!pedindo) {
                pedindo = true
                apiClient().obterPoliticas(Response.Listener { pendentes = it; pedindo = false }, Response.ErrorListener { pedindo = false })
            }
            pendentes?.politicas?.none { it.tipo == PoliticaEnum.Privacidade.value } == true
        }
        // Only the cookie policy is still pending afterwards.
        assertEquals(listOf(PoliticaEnum.Cookie.value), pendentes!!.politicas!!.map { it.tipo })
    }

    @Test
    fun aPendingRatingIsSentWithItsStars() {
        entrarComoAna()
        // Built directly, without the splash intent.
        val activity = Robolectric.buildActivity(HomeDeliveryActivity::class.java).setup().get()
        val folha = activity.findViewById<View>(R.id.bottom_sheet_avaliacao)
        esperar { folha.visibility == View.VISIBLE }

        // Child 3 of the star row is the fourth star, which gives the Nota 4 checked below.
        activity.findViewById<CustomRateStar>(R.id.start_rate).getChildAt(3).performClick()
        folha.findViewById<View>(R.id.btn_send).performClick()

        // Waits until SharedLocalBD holds version code 77 before the order is read back.
        esperar { SharedLocalBD.getVersionCode(context) == 77 }
        // Reads order 500 straight from the stub with the stored token, without going through the
        // app's client.
        val conexao = URL(server.baseUrl() + "www.app.example/Api/api/Pedidos/ObterComprovante?comandaId=500")
            .openConnection() as HttpURLConnection
        conexao.setRequestProperty("AuthenticationToken", SharedLocalBD.getToken(context))
        // The raw JSON must hold the four stars.
        assertTrue(conexao.inputStream.bufferedReader().readText().contains("\"Nota\":4"))
    }

    @Test
    fun aShortCepIsRefusedAndAValidOneOpensTheAddressRegistration() {
        val activity = Robolectric.buildActivity(HomeDeliveryActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.view_delivery_pedir).performClick()
        val dialog = activity.dialog!!
        dialog.findViewById<Button>(R.id.bt_novo_endereco).performClick()
        val cep = dialog.findViewById<EditText>(R.id.text_cep)

        // Seven digits are one short of a CEP and are refused on the spot.
        cep.setText("0100100")
        dialog.findViewById<Button>(R.id.bt_novo_endereco_cep).performClick()
        assertEquals("CEP inválido", dialog.findViewById<TextView>(R.id.text_error).text.toString())

        // Eight digits pass; the screen looks the CEP up and then opens the registration form.
        cep.setText("01001000")
        dialog.findViewById<Button>(R.id.bt_novo_endereco_cep).performClick()
        var cadastro: Intent? = null
        // nextStartedActivityForResult removes what it returns, so the matching intent is kept in
        // cadastro once it has been seen.
        esperar {
            val aberta = shadowOf(activity).nextStartedActivityForResult?.intent
            if (aberta?.component?.className == CadastroEnderecoActivity::class.java.name) cadastro = aberta
            cadastro != null
        }
        // The street comes from the CEP service's answer for 01001000.
        assertEquals("Praça da Sé", (cadastro!!.getSerializableExtra("adicao_endereco") as Endereco).rua)
    }

    @Test
    fun aCepAnswerThatIsNoAddressOpensTheRegistrationWithTheCepAlone() {
        // The CEP service answers 200 with something that is not a CEP (here an image).
        System.setProperty("voceqpad.url.cep", server.baseUrl() + "img/%s")
        val activity = Robolectric.buildActivity(HomeDeliveryActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.view_delivery_pedir).performClick()
        val dialog = activity.dialog!!
        dialog.findViewById<Button>(R.id.bt_novo_endereco).performClick()
        dialog.findViewById<EditText>(R.id.text_cep).setText("01001000")
        dialog.findViewById<Button>(R.id.bt_novo_endereco_cep).performClick()

        var cadastro: Intent? = null
        esperar {
            // A round that finds nothing, or finds another screen, keeps the earlier match through
            // ?: cadastro.
            cadastro = shadowOf(activity).nextStartedActivityForResult?.intent
                ?.takeIf { it.component?.className == CadastroEnderecoActivity::class.java.name } ?: cadastro
            cadastro != null
        }
        val endereco = cadastro!!.getSerializableExtra("adicao_endereco") as Endereco
        // The 8 digits come back formatted, 01001000 as 01001-000, while the street stays empty.
        assertEquals("01001-000", endereco.cep)
        assertEquals("", endereco.rua)
    }

    @Test
    fun anUnavailableGeocoderLeavesTheCurrentLocationUnresolved() {
        System.setProperty("voceqpad.url.geocode", server.baseUrl() + "maps.googleapis.com/maps/api/geocode/fora")
        val activity = Robolectric.buildActivity(HomeDeliveryActivity::class.java).setup().get()

        // Passes if resolving this location returns without throwing while the geocoder URL points
        // at an unavailable path; there is no assertion.
        HomeDeliveryPresenter(activity, apiClient(), activity)
            .getAddressByCurrentLocation(Location("gps").apply { latitude = -23.5505; longitude = -46.6333 })
        // Cleared so the override does not reach later tests.
        System.clearProperty("voceqpad.url.geocode")
    }

    @Test
    fun aProductLinkWithANonNumericIdOpensTheStoresWithoutAProduct() {
        // produtoId is not a number, while estabelecimentoId is 1.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app.example/link?produtoId=abc&estabelecimentoId=1"))
        val splash = Robolectric.buildActivity(SplashActivity::class.java, link).setup().get()
        val activity = Robolectric.buildActivity(HomeDeliveryActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()

        val lojas = shadowOf(activity).nextStartedActivity
        assertEquals(ListaEstabelecimentosActivity::class.java.name, lojas.component?.className)
        // The default passed is -1, so reading 0 shows the extra was set, to 0, for the
        // non-numeric id.
        assertEquals(0, lojas.getIntExtra("PRODUTO_DEEP_ID", -1))
        assertEquals(1, lojas.getIntExtra("ESTAB_DEEP_ID", 0))
    }

    @Test
    fun aGuestTapOnTheCouponBannerGoesThroughTheLogin() {
        val activity = abrirPeloLauncher()
        // Waits for the banner, which a guest sees too.
        esperar { activity.findViewById<View>(R.id.view_banner).visibility == View.VISIBLE }

        activity.findViewById<View>(R.id.img_banner).performClick()

        // A guest's tap starts login for a result instead of the coupons.
        val login = shadowOf(activity).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, login.intent.component?.className)
        // Simulating a successful login sends the tap on to the coupon screen.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, Intent())
        val cupons = shadowOf(activity).nextStartedActivity
        assertEquals(CupomActivity::class.java.name, cupons.component?.className)
    }

    @Test
    fun anOpenedNotificationOpensTheMainScreenWithItsLaunchUrl() {
        // The notification carries a launch URL, which must reach the web view.
        MyNotificationOpenedHandler().notificationOpened(OSNotificationOpenedResult(OSNotification("https://www.app.example/promo")))

        val home = shadowOf(context).nextStartedActivity
        assertEquals(HomeDeliveryActivity::class.java.name, home.component?.className)
        // The handler starts the screen from the application context, not an activity, which
        // Android allows only with FLAG_ACTIVITY_NEW_TASK.
        assertTrue(home.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        val activity = Robolectric.buildActivity(HomeDeliveryActivity::class.java, home).setup().get()
        // The main screen passes the launch URL on under "url".
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(HomeWebViewActivity::class.java.name, web.component?.className)
        assertEquals("https://www.app.example/promo", web.getStringExtra("url"))
    }
}
