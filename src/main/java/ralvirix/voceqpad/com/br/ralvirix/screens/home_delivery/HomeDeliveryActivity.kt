/*
 * Runs the delivery home screen. It shows a content fragment, a banner, an update prompt, a
 * highlight carousel and a live pager of orders in progress, and it routes the user to ordering,
 * pickup, menus, coupons, wallet and other screens. The presenter loads data and answers through
 * the view-contract methods, while this activity owns every view plus six bottom sheets that share
 * one dimming background, view_background. Actions that need an account open login with a request
 * code, and onActivityResult resumes the action. onCreate must assign the sheet views before any
 * lazy sheet behavior is read, and onResume restarts the carousel and order polling that onPause
 * stops.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.Intent.ACTION_VIEW
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.flowsense.flowsensesdk.FlowsenseSDK
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.material.bottomsheet.BottomSheetBehavior

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_home_delivery.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.Banner
import ralvirix.voceqpad.com.br.ralvirix.data.model.CategoriaVitrine
import ralvirix.voceqpad.com.br.ralvirix.data.model.ClusterItem
import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.model.EstabelecimentoVitrine
import ralvirix.voceqpad.com.br.ralvirix.data.model.ModalidadeRetirada
import ralvirix.voceqpad.com.br.ralvirix.data.model.PedidoAndamento
import ralvirix.voceqpad.com.br.ralvirix.data.model.Politica
import ralvirix.voceqpad.com.br.ralvirix.data.model.PoliticaEnum
import ralvirix.voceqpad.com.br.ralvirix.data.model.StatusEstabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.model.TipoAcaoBannerEnum
import ralvirix.voceqpad.com.br.ralvirix.data.model.TipoAcaoMobileBannerEnum
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.AvaliacoesResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.RetroLaGuapaResponse
import ralvirix.voceqpad.com.br.ralvirix.data.source.local.EnderecoLocalDB
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.EnderecoViewModel
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.ListaDestaquesViewModel
import ralvirix.voceqpad.com.br.ralvirix.screens.base.NavigationBaseActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.cardapio_horizontal.CardapioHorizontalHorizontalActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.cardapio_vertical.CardapioVerticalActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.carrinho.adapter.EnderecoCadastradoAdapter
import ralvirix.voceqpad.com.br.ralvirix.screens.carteira.CarteiraActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.contato.ContatoActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.cupom.view.CupomActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.endereco.CadastroEnderecoActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.endereco_com_mapa.EnderecoComMapaActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.fidelidade.FidelidadeActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.geneal_info_imagem.GenealInfoImagemActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery.fragments.CardapioVitrineMarketFragment
import ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery.fragments.LaGuapaFragment
import ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery.fragments.TipoAcaoHomeGeneal
import ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery.webView.HomeWebViewActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.home_kilo.HomeKiloActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.lista_estabelecimentos.ListaEstabelecimentosActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.lista_estabelecimentos.adapter.DestaquesDeliveryAdapter
import ralvirix.voceqpad.com.br.ralvirix.screens.lista_estabelecimentos.adapter.PedidoAndamentoAdapter
import ralvirix.voceqpad.com.br.ralvirix.screens.lista_estabelecimentos_delivery.EstabelecimentosDeliveryActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.login.LoginActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.manutencao.ManutencaoActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.notificacoes.NotificacoesActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.numero_telefone.NumeroTelefoneActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.PaymentPixActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.enum_.ScreenType
import ralvirix.voceqpad.com.br.ralvirix.screens.pedidos.PedidosActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.promotionalVouchers.PromotionalVouchersActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.qrcode.QRCodeProdutoActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.restaurantMap.RestaurantMapActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.retro_laguapa.RetroLaGuapaActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.toys_giraffas.ToysGiraffasActivity
import ralvirix.voceqpad.com.br.ralvirix.util.AutenticacaoHelper
import ralvirix.voceqpad.com.br.ralvirix.util.MaskEditUtil
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD
import ralvirix.voceqpad.com.br.ralvirix.util.UIUtil
import ralvirix.voceqpad.com.br.ralvirix.util.replaceFragment
import ralvirix.voceqpad.com.br.ralvirix.util.hide
import ralvirix.voceqpad.com.br.ralvirix.util.show
import ralvirix.voceqpad.com.br.ralvirix.util.buildGpsBar
import ralvirix.voceqpad.com.br.ralvirix.util.buildPoliticaPrivacidade
import ralvirix.voceqpad.com.br.ralvirix.util.buildPoliticaCookies
import ralvirix.voceqpad.com.br.ralvirix.util.buildLoading
import ralvirix.voceqpad.com.br.ralvirix.util.buildModalidadesBar
import ralvirix.voceqpad.com.br.ralvirix.util.buildRateBar
import ralvirix.voceqpad.com.br.ralvirix.views.CustomRateStar

/**
 * Besides the presenter's view contract, it takes swipe, edit and select callbacks from the
 * address dialog's adapter, star taps from the rating view and Pix taps from the order pager.
 */
class HomeDeliveryActivity : NavigationBaseActivity(), HomeDeliveryContract.HomeDeliveryView, EnderecoCadastradoAdapter.OnEnderecoItemSwipe, CustomRateStar.StarListener,PedidoAndamentoAdapter.OnPixSelected {

    /**
     * Intent extra keys for the address form and the delivery store list; EDICAO carries the form
     * mode as an int, 1 for adding and 2 for editing, set in goToCadastroEndereco.
     */
    private val EDICAO = "IsEdicao"
    private val INDEX = "index"
    /**
     * Address-selection dialog built by dialogEnderecos; closeDialog, goToCadastroEndereco and
     * goToListaDeliverys dismiss it, and deleteEnderecoLocal updates its empty-state box.
     */
    var dialog: Dialog? = null
    /**
     * Addresses listed in the dialog, filled from the server by showEnderecos or rebuilt from the
     * local store by obterEnderecos; dialogEnderecos hands it to the adapter with !!, so it must
     * be set before the dialog is built.
     */
    private var enderecosList: ArrayList<Endereco>? = null
    private var adapterEnderecos: EnderecoCadastradoAdapter? = null
    /**
     * Local address store. onResume creates it, and each path that writes the delivery flag
     * creates it if it is still null, because deep links in onCreate run before the first
     * onResume.
     */
    private var enderecosLocal: EnderecoLocalDB? = null
    /**
     * Position of the last chosen address; the rebuilt dialog marks it selected, and
     * excluirEnderecoSucesso shifts it down when an earlier entry is deleted on the server.
     */
    private var oldIndex: Int = 0
    /**
     * Address the presenter confirmed as served; gravarEndereco copies it into the local store as
     * the selected address.
     */
    private var endereco: Endereco? = null
    /**
     * Showcase store picked in restauranteSelecionado; the modality sheet, modalidadeRetirada and
     * showEnderecoValido read it with !!, and the new-address form receives it as an extra.
     */
    private var estabelecimentoVitrine: EstabelecimentoVitrine? = null
    private var oldIndexDelivery: Int = 0
    /**
     * Delay before order polling starts. It is 0 on the first loadScreenInfo, so polling begins at
     * once, and the delayed block sets it to 10000 ms, so later resumes wait 10 seconds.
     */
    private var delayMin: Long = 0

    /**
     * True when the launch intent carries SPLASH; the next onResume then loads the banner, the
     * update check, the app configuration and, for a signed-in user, the policies, and clears the
     * flag.
     */
    private var splash = false
    /**
     * Set when the location sheet sends the user to a system settings screen, so that onResume
     * runs checkGPS again on return and can open the map.
     */
    private var openCheckGps = false
    private lateinit var bottomSheet: View
    private lateinit var bottomSheetGps: View
    private lateinit var bottomSheetPrivacidade: View
    private lateinit var bottomSheetCookies: View
    private lateinit var bottomSheetLoading: View
    private lateinit var bottomSheetModalidades: View
    /**
     * Gate for the carousel timer; onPause clears it so a step that is already running does
     * nothing, and onResume sets it again.
     */
    private var rolarDestaque = true
    /**
     * All carousel steps are posted to this one handler so onPause can drop every pending step
     * with one removeCallbacksAndMessages call.
     */
    private val handlerDestaques = Handler()
    /**
     * The sheet behaviors are lazy because their views are assigned only after setContentView in
     * onCreate; touching any of them earlier would read an uninitialized lateinit field and throw.
     */
    private val bottomDialog by lazy {
        BottomSheetBehavior.from(bottomSheet)
    }
    /**
     * Prevents two address dialogs from stacking; set when one is built and cleared by its dismiss
     * listener.
     */
    private var dialogOpen: Boolean = false
    /**
     * True while the location sheet is expanded; its callback sets and clears it.
     */
    private var bottomSheetTriggerGps: Boolean = false
    private val bottomDialogPrivacidade by lazy {
        BottomSheetBehavior.from(bottomSheetPrivacidade)
    }
    private val bottomDialogCookies by lazy {
        BottomSheetBehavior.from(bottomSheetCookies)
    }
    private val bottomDialogModalidades by lazy {
        BottomSheetBehavior.from(bottomSheetModalidades)
    }
    private val bottomDialogGps by lazy {
        BottomSheetBehavior.from(bottomSheetGps)
    }

    private val bottomDialogLoading by lazy {
        BottomSheetBehavior.from(bottomSheetLoading)
    }

    private var tela = "home"
    /**
     * View ids the address dialog uses for the postal-code field, its confirm button and its error
     * text; they are vars so changeIdFromViewToGeolocationFlow can point the same dialog logic at
     * a second set of ids.
     */
    var editTextCepId: Int = R.id.text_cep
    var buttonToRegisterCepId: Int = R.id.bt_novo_endereco_cep
    var textViewErrorId: Int = R.id.text_error
    private var locationManager: LocationManager? = null
    private var userLocation: Location? = null
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Expansion state of the rating sheet, shared with buildRateBar; it starts collapsed on star
     * 0, and clickStar pushes an expanded state with the tapped star.
     */
    private val expandRate = MutableLiveData<State>()
    /**
     * Built on first use with this activity as the view and an API client initialized with this
     * activity; all loads and user actions pass through it.
     */
    private val presenter: HomeDeliveryContract.HomeDeliveryListener<HomeDeliveryContract.HomeDeliveryView> by lazy {
        HomeDeliveryPresenter(this, ApiClient().apply {
            this.init(this@HomeDeliveryActivity)
        }, this)
    }

    /**
     * Request codes for startActivityForResult. The REQUEST_LOGIN_* codes resume an action after
     * login, and the plain REQUEST_* codes come back from phone-number verification and reach
     * accountKitBack on RESULT_OK.
     */
    private val REQUEST_LOGIN_CUPOM = 380
    private val REQUEST_LOGIN_CARTEIRA = 381
    private val REQUEST_LOGIN_VOUCHER = 3801
    private val REQUEST_LOGIN_FALE_CONOSCO = 390
    private val REQUEST_GENEAL = 3901
    private val REQUEST_LOGIN_FIDELIDADE = 391
    private val REQUEST_LOGIN_RETRO = 392
    private val REQUEST_FALE_CONOSCO = 400
    private val REQUEST_CUPOM = 401
    private val REQUEST_VOUCHER = 4011
    private val REQUEST_LOGIN_NOTIFICACOES = 402
    private val REQUEST_NOTIFICACOES = 403
    private val REQUEST_LOGIN_PEDIDOS = 404
    private val REQUEST_PEDIDOS = 405
    private val REQUEST_CADASTRO_ENDERECO_VITRINE = 406
    private val EDICAO_ENDERECO = "EdicaoEndereco"
    /**
     * Permission request codes; onRequestPermissionsResult handles LOCATION_PERMISSION_REQUEST,
     * which leads to the map, and LOCATION_PERMISSION_REQUEST_DADOS, which leads to reporting
     * access data.
     */
    private val LOCATION_PERMISSION_REQUEST = 1000
    private val LOCATION_PERMISSION_REQUEST_DADOS = 1001
    private val LOCATION_PERMISSION_REQUEST_DADOS_FLOW = 1002
    private var locationListener: LocationListener? = null
    /**
     * Last highlight list from showDestaques; the carousel timer reads its size to decide whether
     * to move and where to turn around.
     */
    private var retorno: ListaDestaquesViewModel? = null
    /**
     * Carousel page currently shown, kept up to date by the page listener; destaqueEsquerda true
     * means the timer steps backwards.
     */
    private var posicaoDestaque = 0
    private var destaqueEsquerda = false

    /**
     * Value carried by expandRate: whether the rating sheet should expand, and which star was
     * tapped.
     */
    sealed class State {
        data class Expand(val value: Boolean, val number: Int) : State()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // SPLASH is read here, before the first onResume, which uses it to decide on the one-time
        // loads.
        if (intent.hasExtra("SPLASH"))
            splash = intent.getBooleanExtra("SPLASH", false)
        setContentView(R.layout.activity_home_delivery)
        // The highlights request goes out first; showDestaques fills the carousel when the
        // presenter answers.
        presenter.loadDestaques()
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Either asks for fine location or, when it is already granted, reads the last known
        // location and sends it to presenter.dadosDeAcesso.
        checkLocationPermission()
        // Puts a LaGuapaFragment into fragment_content as the main content.
        setFragment()
        initDrawer(toolbar)
        text_titulo.visibility = View.GONE
        view_logo.visibility = View.VISIBLE
        if ("".isNotEmpty()) {
            initEgoi()
        }
        if ("".isNotEmpty()){
            initHubSpot()
        }
        initActions()
        if ("".isNotEmpty()) {
            sendIdFlowSense()
        }
        // Initial rating state: collapsed, no star chosen.
        expandRate.value = State.Expand(false, 0)
        // These lookups must come before the setup calls below, because each setup call reads a
        // lazy behavior that needs its sheet view.
        bottomSheet = findViewById(R.id.bottom_sheet_avaliacao)
        bottomSheetCookies = findViewById(R.id.bottom_sheet_politica_cookies)
        bottomSheetPrivacidade = findViewById(R.id.bottom_sheet_politica_privacidade)
        bottomSheetGps = findViewById(R.id.bottom_sheet_localizacao)
        bottomSheetLoading = findViewById(R.id.bottom_sheet_loading)
        bottomSheetModalidades = findViewById(R.id.bottom_sheet_modalidades)
        setupBottomSheetAvaliacao()
        setupBottomSheetGps()
        setupBottomSheetLoading()
        setupBottomSheetPrivacidade()
        setupBottomSheetCookies()
        setupBottomSheetModalidades()
        // Every sheet starts hidden and shows only when its open method runs.
        bottomDialogModalidades.hide()
        bottomDialog.hide()
        bottomDialogGps.hide()
        bottomDialogLoading.hide()
        bottomDialogPrivacidade.hide()
        bottomDialogCookies.hide()

        // The user is read before the deep-link block, because pedirDelivery and
        // abrirProdutoDelivery choose remote or local addresses based on it.
        this.user = AutenticacaoHelper.obterUsuario(this)
        // A path containing "produtoId" is checked first, so it wins over "/balcao" or
        // "/delivery". A missing or non-numeric id becomes 0. The product opens in delivery only
        // when modalidade equals the DELIVERY value.
        if (intent.hasExtra("DEEPLINK") &&
            intent.getBooleanExtra("DEEPLINK", false)
        ) {
            val path = intent.getStringExtra("DEEPLINKPATH")
            if (path != null && path.contains("produtoId")) {
                val uri = Uri.parse(path)
                val codigoProduto = uri.getQueryParameter("produtoId")?.toIntOrNull() ?: 0
                val codigoEstabelecimento = uri.getQueryParameter("estabelecimentoId")?.toIntOrNull() ?: 0
                val modalidade = uri.getQueryParameter("modalidade") ?: "0"
                if (modalidade == ModalidadeRetirada.DELIVERY.value.toString()) {
                    abrirProdutoDelivery(codigoProduto, codigoEstabelecimento)
                } else abrirProduto(codigoProduto, codigoEstabelecimento)
            } else if (path != null && path.contains("/balcao")) {
                // Passing deepLink = true skips the analytics call that is guarded by !deepLink,
                // and modalidade 0 reaches the store list as MODALIDADE.
                retirarNaLoja(true, 0)
            } else if (path != null && path.contains("/delivery")) {
                pedirDelivery(true)
            }
        }

        // A launchUrl extra opens in the in-app web view; it is checked after the deep link, so
        // both can start screens.
        if (intent.hasExtra("launchUrl")) {
            val launchUrl = intent.getStringExtra("launchUrl")
            if (launchUrl != null)
                abrirBrowser(launchUrl)
        }
    }

    override fun onPause() {
        super.onPause()
        // Tells the presenter that order listing is off (loadScreenInfo turns it back on), then
        // stops the carousel both through the flag and by dropping any step still queued on the
        // handler.
        presenter.setListarPedidosEmAndamento(false)
        rolarDestaque = false
        handlerDestaques.removeCallbacksAndMessages(null)
    }

    private fun initEgoi() {
        val contatoId = SharedLocalBD.getContatoIdEgoi(this)
        if (contatoId == null || contatoId.isEmpty()) {
            Handler().postDelayed({
                obterContatoEgoi()
            }, 20000)
        } else {
            atualizarContatoEgoi()
        }
    }

    private fun initHubSpot() {
        val hubSpotContact = SharedLocalBD.getContatoIdHubSpot(this)
        if (hubSpotContact == null || hubSpotContact.isEmpty()) {
            Handler().postDelayed({
                criarContatoHubSpot()
            }, 20000)
        }else{
            atualizarContatoHubSpot()
        }
    }

    override fun onResume() {
        super.onResume()
        SharedLocalBD.excluirPedido(this)
        // Restarts the carousel chain that onPause cancelled; each resume schedules exactly one
        // new chain on the handler.
        rolarDestaque = true
        setTimerDestaques()
        this.user = AutenticacaoHelper.obterUsuario(this)

        // Policies are loaded only for a logged-in user, but the banner, update checks and the app's
        // configuration run for everyone.
        if (splash) {
            if (user != null) {
                setupPoliticaPrivacidade()
                presenter.loadPoliticas()
            }
            presenter.loadBanner()
            presenter.loadAtualizacao()
            loadConfiguracoesApp()
            splash = false
        }
        // On return from system settings, the location check runs again so the map opens if GPS
        // and permission are now in place.
        if (openCheckGps) {
            openCheckGps = false
            checkGPS()
        }
        // For a signed-in user this starts order polling; loadScreenInfo does nothing for a guest.
        loadScreenInfo()
        refreshDrawer()
        // A fresh local address store is created on every resume.
        enderecosLocal = EnderecoLocalDB(this)
        SharedLocalBD.getRateShared(this)
        // Pending ratings are requested only when the stored registration has statusCadastro 1;
        // showRateRequest opens the rating sheet if any come back.
        if (user != null) {
            this.user_cadastro = AutenticacaoHelper.obterUsuarioCadastro(this)
            if (user_cadastro?.statusCadastro == 1)
                presenter.loadAvaliacoes()
        }
    }

    private fun abrirBrowser(url: String) {
        startActivity(Intent(this, HomeWebViewActivity::class.java).apply {
            this.putExtra("url", url)
        })
    }

    private fun setupBottomSheetGps() {
        bottomDialogGps.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

            override fun onSlide(view: View, v: Float) {}

            // Dragging the sheet away and hiding it from code both end in STATE_HIDDEN, so the
            // shared background and the sheet container are cleared here in one place.
            override fun onStateChanged(view: View, state: Int) {
                when (state) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        bottomSheetTriggerGps = true
                    }

                    BottomSheetBehavior.STATE_HIDDEN -> {
                        view_background.visibility = View.GONE
                        bottom_sheet_localizacao.visibility = View.GONE
                        bottomSheetTriggerGps = false
                    }
                }
            }
        })
    }

    /**
     * Privacy comes first. If a privacy policy is pending, only its sheet opens and the early
     * return leaves the cookie sheet for later, when the privacy sheet closes. With only a cookie
     * policy, the cookie sheet opens; with neither, nothing shows.
     */
    override fun showPoliticas(politicas: List<Politica>) {
        politicas.firstOrNull { politica -> politica.tipo == PoliticaEnum.Privacidade.value }
            ?.let {
                openBottomSheetPolitica()
                return
            }

        politicas.firstOrNull { politica -> politica.tipo == PoliticaEnum.Cookie.value }
            ?.let { openBottomSheetCookies() }
    }

    private fun setupBottomSheetAvaliacao() {
        bottomDialog.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

            override fun onSlide(view: View, v: Float) {}

            override fun onStateChanged(view: View, state: Int) {
                when (state) {
                    // Swiping the rating sheet away removes the dimming background that
                    // showRateRequest turned on.
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        view_background.visibility = View.GONE
                    }
                }
            }
        })
    }

    private fun setupBottomSheetLoading() {
        bottomDialogLoading.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(p0: View, p1: Float) {
            }

            override fun onStateChanged(p0: View, state: Int) {
                when (state) {
                    BottomSheetBehavior.STATE_COLLAPSED,
                    BottomSheetBehavior.STATE_DRAGGING,
                    BottomSheetBehavior.STATE_SETTLING,
                    BottomSheetBehavior.STATE_EXPANDED -> {
                    }
                    BottomSheetBehavior.STATE_HIDDEN -> {

                    }
                }
            }
        })
    }

    private fun setupBottomSheetPrivacidade() {
        bottomDialogPrivacidade.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(p0: View, p1: Float) {
            }

            override fun onStateChanged(p0: View, state: Int) {
                when (state) {
                    // When the privacy sheet hides and a cookie policy is pending, the cookie
                    // sheet opens and the return skips the next step, so the background stays;
                    // otherwise the background is removed.
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        presenter.getListaPoliticas()
                                .firstOrNull { politica -> politica.tipo == PoliticaEnum.Cookie.value }
                                ?.let {
                                    openBottomSheetCookies()
                                    return
                                }

                        view_background.visibility = View.GONE
                    }
                }
            }

        })
    }

    private fun setupBottomSheetCookies() {
        bottomDialogCookies.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(p0: View, p1: Float) {
            }

            override fun onStateChanged(p0: View, state: Int) {
                when (state) {
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        // Hiding the cookie sheet in any way removes the shared background.
                        view_background.visibility = View.GONE
                    }
                }
            }

        })
    }

    private fun setupBottomSheetModalidades() {
        bottomDialogModalidades.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(p0: View, p1: Float) {

            }

            override fun onStateChanged(p0: View, state: Int) {
                when (state) {
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        // Hiding the modality sheet in any way removes the shared background.
                        view_background.visibility = View.GONE
                    }
                }
            }
        })
    }

    /**
     * The retro data the presenter fetched for a signed-in user is passed straight to its screen.
     */
    override fun showRetro(retro: RetroLaGuapaResponse) {
        goToRetro(retro)
    }

    private fun setFragment() {
        replaceFragment(R.id.fragment_content, LaGuapaFragment.newInstance()!!)
    }

    /**
     * Precondition: the fragment in fragment_content must be a CardapioVitrineMarketFragment, or
     * the cast throws; a null categorias list is passed on as is.
     */
    override fun showCardapioVitrine(categorias: ArrayList<CategoriaVitrine>?) {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_content)
        (fragment as CardapioVitrineMarketFragment).setCategorias(categorias)
    }

    /**
     * Switches the local store to pickup by setting the delivery flag false, then opens the store
     * list with the given MODALIDADE; genealCard passes ModalidadeRetirada.LOCAL and the "/balcao"
     * deep link passes 0.
     */
    fun retirarNaLoja(deepLink: Boolean = true, modalidade: Int = 0) {
        if (!deepLink)
            logAnalytics_retirar_na_loja()
        if (enderecosLocal == null)
            enderecosLocal = EnderecoLocalDB(this)
        enderecosLocal?.setDelivery(false)
        logAnalytics_retirar_na_loja()
        startActivity(Intent(this, ListaEstabelecimentosActivity::class.java).apply {
            this.putExtra("MODALIDADE", modalidade)
        })
    }

    /**
     * Maps a home-card action to its flow. The when takes the first matching branch, so a value
     * equal to a known action never reaches the URL check, and an unknown value that is not a URL
     * does nothing. tipo is used only by the image card, which receives it as TipoAcao.
     */
    fun genealCard(card: String, tipo: Int) {
        when {
            card == TipoAcaoHomeGeneal.DELIVERY.value -> {
                pedirDelivery()
            }
            card == TipoAcaoHomeGeneal.BALCAO.value -> {
                retirarNaLoja(modalidade = ModalidadeRetirada.LOCAL.value)
            }
            card == TipoAcaoHomeGeneal.FALECONOSCO.value -> {
                faleConosco()
            }
            card == TipoAcaoHomeGeneal.IMAGEM.value -> {
                startActivityForResult(Intent(this, GenealInfoImagemActivity::class.java).apply {
                    this.putExtra("TipoAcao", tipo)
                }, REQUEST_GENEAL)
            }
            card == TipoAcaoHomeGeneal.CUPONS.value -> {
                cupons()
            }
            card == TipoAcaoHomeGeneal.FIDELIDADE.value -> {
                fidelidade()
            }
            card == TipoAcaoHomeGeneal.CARTEIRA.value -> {
                carteira()
            }
            card == TipoAcaoHomeGeneal.MAPA_LOJAS.value -> {
                showRestaurantMap()
            }
            card.startsWith("http://") || card.startsWith("https://") -> {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(card)))
            }
        }
    }

    private fun setKiloListener(item: Estabelecimento) {
        this.startActivity(HomeKiloActivity.startIntent(this, item))
    }

    /**
     * Stops the loading animation and hides the loading sheet together.
     */
    override fun hideLoading() {
        showProgress(false)
        bottomDialogLoading.hide()
    }

    /**
     * Pickup flow for a product deep link: the store list is flagged as a deep link and receives
     * the product id and store id, either of which can be 0 when parsing failed.
     */
    private fun abrirProduto(codigoProduto: Int, codigoEstabelecimento: Int) {
        if (enderecosLocal == null)
            enderecosLocal = EnderecoLocalDB(this)
        enderecosLocal?.setDelivery(false)
        startActivity(Intent(this, ListaEstabelecimentosActivity::class.java).apply {
            this.putExtra("DEEP_LINK_PRODUTO", true)
            this.putExtra("PRODUTO_DEEP_ID", codigoProduto)
            this.putExtra("ESTAB_DEEP_ID", codigoEstabelecimento)
        })
    }

    /**
     * On API 23 and above without fine location, it only requests the permission, and
     * onRequestPermissionsResult reads the location once the user answers. Otherwise it reads the
     * last location now. A failed read still reports access data, with empty coordinates.
     */
    private fun checkLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    LOCATION_PERMISSION_REQUEST_DADOS
                )
            } else {
                getUserLocation(onSuccessListener = {
                    convertLatLongAndAccessDataFromUser(it)
                }, onFailureListener = {
                    presenter.dadosDeAcesso("", "", "Home")
                })
            }
        } else {
            getUserLocation(onSuccessListener = {
                convertLatLongAndAccessDataFromUser(it)
            }, onFailureListener = {
                presenter.dadosDeAcesso("", "", "Home")
            })
        }

        if ("".isNotEmpty()) {
            startService()
        }
    }

    /**
     * lastLocation can succeed with null when no fix is cached; both coordinates are then sent as
     * empty strings, the same as on failure. Example: latitude -23.5 is sent as "-23.5".
     */
    private fun convertLatLongAndAccessDataFromUser(location: Location?) {
        userLocation = location
        presenter.dadosDeAcesso(
            userLocation?.latitude?.toString() ?: "",
            userLocation?.longitude?.toString() ?: "",
            "Home"
        )
    }

    private fun startService() {
        val permissionCheckFine =
            ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissionCheckFine)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ) {
                    if (ActivityCompat.checkSelfPermission(
                            this,
                            "android.permission.ACCESS_BACKGROUND_LOCATION"
                        ) ==
                        PackageManager.PERMISSION_GRANTED
                    ) {
                        FlowsenseSDK.startMonitoringLocation(applicationContext)
                    } else {
                        ActivityCompat.requestPermissions(
                            this,
                            arrayOf(
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                "android.permission.ACCESS_BACKGROUND_LOCATION"
                            ),
                            LOCATION_PERMISSION_REQUEST_DADOS_FLOW
                        )
                    }
                } else {
                    FlowsenseSDK.startMonitoringLocation(applicationContext)
                }
            else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            "android.permission.ACCESS_BACKGROUND_LOCATION"
                        ),
                        LOCATION_PERMISSION_REQUEST_DADOS_FLOW
                    )
                } else {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                        LOCATION_PERMISSION_REQUEST_DADOS_FLOW
                    )
                }
            }
        } else {
            FlowsenseSDK.startMonitoringLocation(applicationContext)
        }
    }

    /**
     * Thin wrapper over FusedLocationProviderClient.lastLocation; the success callback can receive
     * a null location, so every caller must handle null.
     */
    private fun getUserLocation(
        onSuccessListener: (location: Location?) -> Unit,
        onFailureListener: () -> Unit
    ) {
        fusedLocationClient.lastLocation
            .addOnSuccessListener {
                onSuccessListener(it)
            }
            .addOnFailureListener {
                onFailureListener()
            }
    }

    /**
     * Location permission can be requested at most once, and only while the stored ask flag is
     * set. The flag is cleared before asking, so later calls go straight to checkGPS. After a
     * request, onRequestPermissionsResult continues to checkGPS whatever the answer.
     */
    fun showRestaurantMap() {
        if (SharedLocalBD.getAskPermission(this)) {
            SharedLocalBD.setAskPermission(this, false)
            if (ActivityCompat.checkSelfPermission(
                    this, Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(
                    this, Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        this, Manifest.permission.ACCESS_FINE_LOCATION
                    )
                ) {
                    ActivityCompat.requestPermissions(
                        this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                        LOCATION_PERMISSION_REQUEST
                    )
                } else {
                    ActivityCompat.requestPermissions(
                        this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                        LOCATION_PERMISSION_REQUEST
                    )
                }
            } else checkGPS()
        } else checkGPS()
    }

    /**
     * Three outcomes: GPS on with fine location granted opens the map; GPS on without the
     * permission shows the location sheet offering the app's settings; GPS off shows the sheet
     * offering the location settings.
     */
    private fun checkGPS() {
        locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        when {
            locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER) -> {
                when {
                    ContextCompat.checkSelfPermission(
                        this, Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED -> goToMapa()
                    else -> openBottomSheetGps(permissaoApp = true)
                }
            }
            else -> openBottomSheetGps(permissaoApp = false)
        }
    }

    private fun openBottomSheetGps(permissaoApp: Boolean) {
        view_background.visibility = View.VISIBLE
        bottom_sheet_localizacao.visibility = View.VISIBLE
        // The sheet hands its buttons' choice back as (ativar, permissao), where permissao is the
        // permissaoApp given here, so showGpsConfig knows which settings screen to open.
        bottomDialogGps.buildGpsBar(bottomSheetGps, permissaoApp) { ativar, permissao ->
            showGpsConfig(ativar, permissao)
        }
        bottomDialogGps.show()
    }

    private fun openBottomSheetPolitica() {
        view_background.visibility = View.VISIBLE
        bottom_sheet_politica_privacidade.visibility = View.VISIBLE
        // Accepting inside the privacy sheet calls aceitarPoliticaPrivacidade.
        bottomDialogPrivacidade.buildPoliticaPrivacidade(bottomSheetPrivacidade) { aceitarPoliticaPrivacidade() }
        bottomDialogPrivacidade.show()
    }

    private fun openBottomSheetCookies() {
        view_background.visibility = View.VISIBLE
        bottom_sheet_politica_cookies.visibility = View.VISIBLE
        // Accept and refuse map to aceitarPoliticaCookies and recusarPoliticaCookies; both hide
        // the cookie sheet and the background.
        bottomDialogPrivacidade.buildPoliticaCookies(bottomSheetCookies, { aceitarPoliticaCookies() }
        , { recusarPoliticaCookies() })
        bottomDialogCookies.show()
    }

    /**
     * A pending cookie policy opens the cookie sheet next, keeping the background; otherwise the
     * background goes away. The privacy sheet is then hidden and the acceptance is sent to the
     * presenter.
     */
    fun aceitarPoliticaPrivacidade() {
        presenter.getListaPoliticas()
                .firstOrNull { politica -> politica.tipo == PoliticaEnum.Cookie.value }
                ?.let { openBottomSheetCookies() }
                ?: run { view_background.visibility = View.GONE }

        bottomDialogPrivacidade.hide()
        presenter.aceitarPoliticas(true, PoliticaEnum.Privacidade.value)
    }

    fun aceitarPoliticaCookies() {
        view_background.visibility = View.GONE
        bottomDialogCookies.hide()
        presenter.aceitarPoliticas(true, PoliticaEnum.Cookie.value)
    }

    fun recusarPoliticaCookies() {
        // Refusing clears the locally stored cookies before the refusal is reported to the
        // presenter.
        SharedLocalBD.removerCookies(this)
        view_background.visibility = View.GONE
        bottomDialogCookies.hide()
        presenter.aceitarPoliticas(false, PoliticaEnum.Cookie.value)
    }

    private fun openBottomSheetLoading() {
        bottom_sheet_loading.visibility = View.VISIBLE
        bottomDialogLoading.buildLoading(bottomSheetLoading)
        bottomDialogLoading.show()
        showProgress(true)
    }

    private fun goToMapa() {
        startActivity(Intent(this, RestaurantMapActivity::class.java))
    }

    /**
     * With ativar true, the user goes to settings and openCheckGps makes onResume re-check;
     * permissaoApp picks this app's details screen, where location can be granted, over the system
     * location switch. With ativar false, the map opens as is. The sheet and background are hidden
     * in both cases.
     */
    fun showGpsConfig(ativar: Boolean, permissaoApp: Boolean) {
        if (ativar) {
            openCheckGps = true
            when {
                permissaoApp -> {
                    val intent = Intent()
                    intent.action = ACTION_APPLICATION_DETAILS_SETTINGS
                    val uri = Uri.fromParts("package", packageName, null)
                    intent.data = uri
                    startActivity(intent)
                }
                else -> {
                    startActivity(Intent(ACTION_LOCATION_SOURCE_SETTINGS))
                }
            }
        } else goToMapa()
        view_background.visibility = View.GONE
        bottomDialogGps.hide()
    }

    /**
     * Sets the delivery flag, then shows addresses: a signed-in user gets them from the server
     * (presenter.loadEnderecos, answered by showEnderecos) and a guest gets them from the local
     * store. Both paths end in the address dialog.
     */
    fun pedirDelivery(deepLink: Boolean = false) {
        if (!deepLink)
            logAnalytics_delivery()
        if (enderecosLocal == null)
            enderecosLocal = EnderecoLocalDB(this)
        enderecosLocal?.setDelivery(true)

        if (user != null) {
            this.user_cadastro = AutenticacaoHelper.obterUsuarioCadastro(this)
            presenter.loadEnderecos()
        } else {
            obterEnderecoLocal()
        }
    }

    /**
     * Requires estabelecimentoVitrine and its modalidadesRetirada to be non-null; the two sheet
     * buttons call modalidadeDelivery and modalidadeRetirada.
     */
    private fun showModalModalidades() {
        view_background.visibility = View.VISIBLE
        bottomSheetModalidades.visibility = View.VISIBLE
        val modalidades = estabelecimentoVitrine!!.modalidadesRetirada!!
        bottomDialogModalidades.buildModalidadesBar(this, bottomSheetModalidades, modalidades,
            { modalidadeDelivery() }, { modalidadeRetirada() })
        bottomDialogModalidades.show()
    }

    /**
     * Unlike modalidadeRetirada, this leaves the background visible; closeDialog removes it when
     * the address dialog is closed through it.
     */
    internal fun modalidadeDelivery() {
        bottomDialogModalidades.hide()
        pedirDelivery()
    }

    /**
     * The pickup choice opens the stored showcase store's menu with the delivery flag set false.
     */
    internal fun modalidadeRetirada() {
        bottomDialogModalidades.hide()
        view_background.visibility = View.GONE
        setCardapioVitrine(estabelecimentoVitrine!!)
    }

    /**
     * Chooses a flow from the store's modalities. With several, a sheet lets the user choose if
     * delivery is among them, and otherwise the pickup menu opens. With one or none, delivery
     * starts pedirDelivery and anything else opens the menu. Example: [DELIVERY, LOCAL] shows the
     * sheet, [LOCAL] opens the menu, [DELIVERY] starts delivery.
     */
    fun restauranteSelecionado(estabelecimento: EstabelecimentoVitrine) {
        this.estabelecimentoVitrine = estabelecimento
        val modalidades = estabelecimento.modalidadesRetirada!!
        val delivery = modalidades.filter { it.modalidadeRetirada == ModalidadeRetirada.DELIVERY.value }
        if (modalidades.size > 1 ) {
            if (delivery.isNotEmpty()) showModalModalidades()
            else setCardapioVitrine(estabelecimento)
        } else if (delivery.isNotEmpty()) {
            pedirDelivery()
        } else setCardapioVitrine(estabelecimento)
    }

    /**
     * Delivery flow for a product deep link: the product id and store id are stored in
     * SharedLocalBD before addresses are chosen. Server addresses are used only for a signed-in
     * user with statusCadastro 1; anyone else gets the local ones.
     */
    private fun abrirProdutoDelivery(codigoProduto: Int, codigoEstabelecimento: Int) {
        if (enderecosLocal == null)
            enderecosLocal = EnderecoLocalDB(this)
        enderecosLocal?.setDelivery(true)
        SharedLocalBD.setIdProdutoDeepLink(this, codigoProduto)
        SharedLocalBD.setIdEstabelecimentoDeepLink(this, codigoEstabelecimento)
        if (user != null) {
            this.user_cadastro = AutenticacaoHelper.obterUsuarioCadastro(this)
            if (user_cadastro?.statusCadastro == 1) {
                presenter.loadEnderecos()
            } else {
                obterEnderecoLocal()
            }
        } else {
            obterEnderecoLocal()
        }
    }

    private fun initActions() {
        // Tapping the dimmed background closes whichever of the location, modality or privacy
        // sheets is expanded. Closing privacy this way still opens the cookie sheet when a cookie
        // policy is pending. The rating and cookie sheets are not closed by this tap.
        view_background.setOnClickListener {
            if(bottomDialogGps.state == BottomSheetBehavior.STATE_EXPANDED) {
                bottomDialogGps.hide()
            }
            if (bottomDialogModalidades.state == BottomSheetBehavior.STATE_EXPANDED) {
                bottomDialogModalidades.hide()
                view_background.visibility = View.GONE
            }
            if(bottomDialogPrivacidade.state == BottomSheetBehavior.STATE_EXPANDED) {
                bottomDialogPrivacidade.hide()
                presenter.getListaPoliticas()
                        .firstOrNull { politica -> politica.tipo == PoliticaEnum.Cookie.value }
                        ?.let { openBottomSheetCookies() }
                        ?: run { view_background.visibility = View.GONE }
            }
        }
        // Empty listeners make the banner and update overlays clickable, so taps stop there and do
        // not reach the views underneath.
        view_banner.setOnClickListener {}
        view_atualizacao.setOnClickListener {}
        bt_atualizar.setOnClickListener {
            val appPackageName = packageName
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
            } catch (e: Exception) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
            }
        }
    }

    /**
     * Scrolls the home content back to the top.
     */
    fun btPedirAgora() {
        scrollView.smoothScrollTo(0, 0)
    }

    /**
     * Pattern for the account-gated actions below: read the user again, open the screen directly
     * when signed in, and otherwise open login with a request code that onActivityResult maps back
     * to the same screen.
     */
    fun faleConosco() {
        this.user = AutenticacaoHelper.obterUsuario(this)
        if (user != null) {
            goToContato()
        } else {
            startActivityForResult(Intent(this, LoginActivity::class.java), REQUEST_LOGIN_FALE_CONOSCO)
        }
    }

    fun toysGiraffas() {
        goToToysGiraffas()
    }

    fun fidelidade() {
        this.user = AutenticacaoHelper.obterUsuario(this)
        if (user != null) {
            goToFidelidade()
        } else {
            startActivityForResult(Intent(this, LoginActivity::class.java), REQUEST_LOGIN_FIDELIDADE)
        }
    }

    /**
     * A signed-in user triggers the retro request, which the presenter answers through showRetro.
     */
    fun retro() {
        this.user = AutenticacaoHelper.obterUsuario(this)
        if (user != null) {
            presenter.getRetroLaGuapa()
        } else {
            startActivityForResult(Intent(this, LoginActivity::class.java), REQUEST_LOGIN_RETRO)
        }
    }

    fun carteira() {
        this.user = AutenticacaoHelper.obterUsuario(this)
        if (user != null) {
            goToCarteira()
        } else {
            startActivityForResult(Intent(this, LoginActivity::class.java), REQUEST_LOGIN_CARTEIRA)
        }
    }

    /**
     * Both links open the policy pages in an outside browser; they are wired only when a signed-in
     * user reaches the splash branch of onResume.
     */
    private fun setupPoliticaPrivacidade() {
        txt_politica.setOnClickListener { startActivity(Intent(ACTION_VIEW, Uri.parse("https://institucional.loja.example/privacidade.html"))) }
        txt_politica_cookies.setOnClickListener { startActivity(Intent(ACTION_VIEW, Uri.parse("https://institucional.loja.example/cookies.html"))) }
    }

    /**
     * statusCadastro 2 sends the user through phone-number verification first, and on RESULT_OK
     * accountKitBack opens notifications. Any other status, including a missing registration, goes
     * straight in.
     */
    fun notificacoes() {
        this.user = AutenticacaoHelper.obterUsuario(this)
        if (user != null) {
            this.user_cadastro = AutenticacaoHelper.obterUsuarioCadastro(this)
            if (user_cadastro?.statusCadastro == 2) {
                showAccountKit(REQUEST_NOTIFICACOES)
            } else {
                goToNotificacoes()
            }
        } else {
            startActivityForResult(Intent(this, LoginActivity::class.java), REQUEST_LOGIN_NOTIFICACOES)
        }
    }

    /**
     * Same registration check as notificacoes, leading to the orders screen.
     */
    fun meusPedidos() {
        this.user = AutenticacaoHelper.obterUsuario(this)
        if (user != null) {
            this.user_cadastro = AutenticacaoHelper.obterUsuarioCadastro(this)
            if (user_cadastro?.statusCadastro == 2) {
                showAccountKit(REQUEST_PEDIDOS)
            } else {
                goToPedidos()
            }
        } else {
            startActivityForResult(Intent(this, LoginActivity::class.java), REQUEST_LOGIN_PEDIDOS)
        }
    }

    /**
     * Same registration check as notificacoes, leading to the vouchers screen.
     */
    fun validateGoToVouchers() {
        this.user = AutenticacaoHelper.obterUsuario(this)
        if (user != null) {
            this.user_cadastro = AutenticacaoHelper.obterUsuarioCadastro(this)
            if (user_cadastro?.statusCadastro == 2) {
                showAccountKit(REQUEST_VOUCHER)
            } else {
                goToVouchers()
            }
        } else {
            startActivityForResult(Intent(this, LoginActivity::class.java), REQUEST_LOGIN_VOUCHER)
        }
    }

    /**
     * Same registration check as notificacoes, leading to the coupons screen.
     */
    fun cupons() {
        this.user = AutenticacaoHelper.obterUsuario(this)
        if (user != null) {
            this.user_cadastro = AutenticacaoHelper.obterUsuarioCadastro(this)
            if (user_cadastro?.statusCadastro == 2) {
                showAccountKit(REQUEST_CUPOM)
            } else {
                goToCupons()
            }
        } else {
            startActivityForResult(Intent(this, LoginActivity::class.java), REQUEST_LOGIN_CUPOM)
        }
    }

    /**
     * Rebuilds enderecosList from the local store before building the dialog, which needs that
     * list to be non-null.
     */
    private fun obterEnderecoLocal() {
        this.obterEnderecos()
        this.dialogEnderecos()
    }

    /**
     * Always replaces enderecosList with a new list, so it ends up empty rather than null when the
     * store is empty or enderecosLocal is null. Stored numeric coordinates become strings for
     * Endereco.
     */
    private fun obterEnderecos() {
        val enderecosLocal = enderecosLocal?.retornaEnderecos()
        enderecosList = arrayListOf()
        enderecosLocal?.forEach {
            enderecosList?.add(
                Endereco(
                    it.rua,
                    it.numero,
                    it.cep,
                    it.bairro,
                    it.cidade,
                    it.estado,
                    it.estado,
                    it.pais,
                    it.complemento,
                    it.referencia,
                    it.tipoEndereco,
                    it.latitude.toString(),
                    it.longitude.toString(),
                    it.enderecoId
                )
            )
        }
    }

    private fun goToContato() {
        startActivity(Intent(this, ContatoActivity::class.java))
    }

    private fun goToToysGiraffas() {
        startActivity(Intent(this, ToysGiraffasActivity::class.java))
    }

    private fun goToFidelidade() {
        startActivity(Intent(this, FidelidadeActivity::class.java))
    }

    private fun goToRetro(retro: RetroLaGuapaResponse) {
        startActivity(Intent(this, RetroLaGuapaActivity::class.java).apply {
            this.putExtra("RETRO", retro)
        })
    }

    private fun goToCarteira() {
        startActivity(Intent(this, CarteiraActivity::class.java))
    }

    private fun goToNotificacoes() {
        startActivity(Intent(this, NotificacoesActivity::class.java))
    }

    private fun goToPedidos() {
        startActivity(Intent(this, PedidosActivity::class.java))
    }

    private fun goToVouchers() {
        startActivity(Intent(this, PromotionalVouchersActivity::class.java))
    }

    /**
     * The menu extra set to true is passed to the coupon screen.
     */
    private fun goToCupons() {
        this.startActivity(Intent(this, CupomActivity::class.java).apply {
            this.putExtra("menu", true)
        })
    }

    /**
     * Shows the banner overlay. The close button hides it and clears splash.
     */
    override fun showBanner(banner: Banner) {
        view_banner.visibility = View.VISIBLE
        close_banner.setOnClickListener {
            view_banner.visibility = View.GONE
            splash = false
        }
        @Suppress("RECEIVER_NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
        val uiUtil = UIUtil(this)
        // Glide starts only while UIUtil reports the context as usable.
        if (uiUtil.contextIsAvailable(this)) {
            Glide.with(this)
                .load(banner.imagemUrl)
                .apply(RequestOptions().fitCenter())
                .into(img_banner)
        }

        // Mobile actions: Cupom goes through the coupon login gate; Cardapio with tipoCardapioId 1
        // opens the vertical menu directly, and any other menu type asks the presenter for the
        // store. WebView opens banner.url in the in-app web view when it is present. A Mobile
        // action matching neither case leaves the banner visible; every other tap hides it.
        img_banner.setOnClickListener {
            when {
                banner.tipoAcaoId == TipoAcaoBannerEnum.Mobile.value -> {
                    when {
                        banner.tipoAcaoMobileId == TipoAcaoMobileBannerEnum.Cupom.value -> {
                            cupons()
                            view_banner.visibility = View.GONE
                        }
                        banner.tipoAcaoMobileId == TipoAcaoMobileBannerEnum.Cardapio.value -> {
                            if (banner.tipoCardapioId == 1) {
                                setCardapioNormalListener(banner.estabelecimentoId)
                            } else
                                presenter.obterEstabelecimento(banner.estabelecimentoId)
                            view_banner.visibility = View.GONE
                        }
                    }
                }
                banner.tipoAcaoId == TipoAcaoBannerEnum.WebView.value -> {
                    if (banner.url != null) {
                        startActivity(
                            Intent(this, HomeWebViewActivity::class.java)
                                .apply {
                                    this.putExtra("url", banner.url)
                                }
                        )
                    }
                    view_banner.visibility = View.GONE
                }
                else -> view_banner.visibility = View.GONE
            }
            splash = false
        }
    }

    /**
     * Copies estabelecimentoId into id before building the intent. An open store goes to the
     * product screen, a store under maintenance goes to the maintenance screen, and any other
     * status does nothing.
     */
    override fun setCardapioQRCodeListener(item: Estabelecimento) {
        item.id = item.estabelecimentoId
        when (item.status) {
            StatusEstabelecimento.ABERTO -> {
                this.startActivity(QRCodeProdutoActivity.startIntent(this, item))
            }
            StatusEstabelecimento.MANUTENCAO -> {
                this.startActivity(Intent(this, ManutencaoActivity::class.java))
            }
            else -> {}
        }
    }

    /**
     * A Pix tap on an order in the pager opens the Pix payment screen in copy-paste mode for the
     * item it reports.
     */
    override fun cardPixSelected(item: Int) {
        startActivity(PaymentPixActivity.newInstance(this, ScreenType.COPY_PASTE_CODE, item, true))
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {

        // grantResults is not checked. The map request always goes on to checkGPS, which shows the
        // location sheet again if permission is still missing, and the access-data request always
        // tries to read the last location.
        when (requestCode) {
            LOCATION_PERMISSION_REQUEST -> checkGPS()
            LOCATION_PERMISSION_REQUEST_DADOS -> {
                this.getUserLocation(onSuccessListener = {
                    convertLatLongAndAccessDataFromUser(it)
                }, onFailureListener = {
                    presenter.dadosDeAcesso("", "", "Home")
                })
            }
        }
    }

    /**
     * Banner shortcut: opens the vertical menu by store id and leaves the delivery flag unchanged.
     */
    private fun setCardapioNormalListener(estabelecimentoId: Int) {
        this.startActivity(CardapioVerticalActivity.startIntent(this, estabelecimentoId))
    }

    /**
     * Pickup menu: sets the delivery flag false. cardapioCorredor true picks the horizontal menu,
     * and false or null picks the vertical one; a null id is sent as 0.
     */
    private fun setCardapioVitrine(item: EstabelecimentoVitrine) {
        if (enderecosLocal == null)
            enderecosLocal = EnderecoLocalDB(this)
        enderecosLocal?.setDelivery(false)
        if (item.cardapioCorredor == true)
            this.startActivity(
                CardapioHorizontalHorizontalActivity.startIntent(this, item.id ?: 0))
        else
            this.startActivity(CardapioVerticalActivity.startIntent(this, item.id ?: 0))
    }

    /**
     * Only the first pending rating is shown, and its estabelecimento must be non-null. The
     * builder gets this activity as star listener, expandRate for expansion and setAppRate as the
     * submit callback.
     */
    override fun showRateRequest(avaliacoes: AvaliacoesResponse) {
        val estabelecimentoAvaliacao = avaliacoes.avaliacoes
        if (estabelecimentoAvaliacao != null && avaliacoes.avaliacoes?.any() == true) {
            findViewById<View>(R.id.bottom_sheet_avaliacao).visibility = View.VISIBLE
            view_background.visibility = View.VISIBLE
            val estabelecimento = estabelecimentoAvaliacao[0].estabelecimento!!
            val comanda = estabelecimentoAvaliacao[0].comanda
            bottomDialog.buildRateBar(this, estabelecimento,
               comanda, bottomSheet, this, expandRate, ::setAppRate)
            bottomDialog.show()
        }
    }

    /**
     * After a rating is sent, the sheet and background close. The store prompt shows only when the
     * stored version code differs from 77, and 77 is then saved, so later ratings skip the prompt.
     */
    override fun showAppAvaliado() {
        bottomDialog.hide()
        view_background.visibility = View.GONE
        SharedLocalBD.setRateShared(this, false)
        if (77 != SharedLocalBD.getVersionCode(this)) {
            SharedLocalBD.setVersionCode(this, 77)
            showModalAvaliarStore()
        }
    }

    fun gravarEndereco() {
        val enderecoViewModel = EnderecoViewModel(
            this.endereco?.rua,
            this.endereco?.numero,
            this.endereco?.cep,
            this.endereco?.bairro,
            this.endereco?.cidade,
            this.endereco?.estado,
            this.endereco?.pais,
            this.endereco?.complemento,
            this.endereco?.referencia,
            this.endereco?.tipoEndereco,
            this.endereco?.latitude?.toDouble(),
            this.endereco?.longitude?.toDouble(),
            this.endereco?.idEndereco,
            this.endereco?.idLocal
        )
        this.enderecosLocal?.setEnderecoSelecionado(enderecoViewModel)
    }

    /**
     * Title is built from the app label, so a label X gives "Curtindo o X?". The button colors are
     * set in the show listener because getButton returns the buttons only once the dialog is
     * shown.
     */
    private fun showModalAvaliarStore() {
        val builder = AlertDialog.Builder(this)
        val textView = TextView(this)
        val title = applicationInfo.loadLabel(packageManager).toString()
        textView.text = String.format("Curtindo o %s?", title)
        textView.setBackgroundColor(Color.WHITE)
        textView.setPadding(10, 20, 10, 0)
        textView.setTypeface(null, Typeface.BOLD)
        textView.gravity = Gravity.CENTER
        textView.setTextColor(ContextCompat.getColor(baseContext, R.color.primaryColor))
        textView.textSize = 20.0f
        builder.setCustomTitle(textView)
        builder.setMessage("Que tal nos avaliar rapidinho na Loja da Play Store para ajudar a divulgar nossa ideia?")
        builder.setPositiveButton("Avaliar") { _, _ -> avaliarStore() }
        builder.setNegativeButton("Não quero") { dialog, _ -> dialog.cancel() }
        val dialog = builder.create()
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(ContextCompat.getColor(baseContext, R.color.primaryColor))
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(ContextCompat.getColor(baseContext, R.color.primaryColor))
        }
        dialog.show()
    }

    private fun avaliarStore() {
        val uri = Uri.parse("market://details?id=" + this.packageName)
        val goToMarket = Intent(ACTION_VIEW, uri)
        goToMarket.addFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY or
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        )
        try {
            startActivity(goToMarket)
        } catch (e: Exception) {
            startActivity(
                Intent(
                    ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + this.packageName)
                )
            )
        }
    }

    /**
     * Pairs with onStart, so onMessageEvent runs only while the activity is started; a loading
     * sheet still showing is hidden here.
     */
    override fun onStop() {
        super.onStop()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        if (bottomDialogLoading.state != BottomSheetBehavior.STATE_HIDDEN)
            bottomDialogLoading.hide()
    }

    public override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun showAppAvaliadoRecusar() {}

    /**
     * Shows the update overlay, whose button opens the store listing, and clears splash.
     */
    override fun showAtualizacao() {
        view_atualizacao.visibility = View.VISIBLE
        splash = false
    }

    /**
     * Opens phone-number verification with the caller's request code, so RESULT_OK in
     * onActivityResult reaches accountKitBack with the same code.
     */
    private fun showAccountKit(tipo: Int) {
        startActivityForResult(Intent(this, NumeroTelefoneActivity::class.java), tipo)
    }

    private fun initLocationListener() {
        locationListener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                this@HomeDeliveryActivity.userLocation = location
            }

            override fun onStatusChanged(p0: String?, p1: Int, p2: Bundle?) {

            }

            override fun onProviderEnabled(p0: String) {

            }

            override fun onProviderDisabled(p0: String) {

            }
        }
    }

    /**
     * For a signed-in user, after delayMin the order stream is subscribed on the io scheduler and
     * observed on the main thread. Each emission refreshes the order pager, an error shows its
     * message in the top bar and ends the chain, and repeatWhen resubscribes 10 seconds after each
     * completion. Every call adds another delayed subscription.
     */
    private fun loadScreenInfo() {
        if (user != null) {
                Handler().postDelayed({
                    delayMin = 10000
                    presenter.setListarPedidosEmAndamento(true)
                    presenter.loadPedidosEmAndamento()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnError {
                                it.message?.let { it1 -> showSenakBarTop(it1,false) }
                            }
                            .doOnNext {
                                showPedidosEmAndamento(it.pedidos)
                            }
                            .repeatWhen { completed ->
                                completed.delay(10, TimeUnit.SECONDS)
                            }
                            .subscribe(
                                    {
                                    },
                                    {
                                    }, {}
                            )
                }, delayMin)
        }
    }

    /**
     * A null list leaves the panel unchanged and an empty one hides it; otherwise each poll sets a
     * new adapter and binds the indicator to the pager again.
     */
    private fun showPedidosEmAndamento(pedidos: List<PedidoAndamento>?) {
        pedidos?.let {
            if (it.isNotEmpty()) {
                view_pedido_andamento.visibility = View.VISIBLE
                pager_pedido_andamento.adapter = PedidoAndamentoAdapter(baseContext, it, this)
                indicator_pedido_andamento.setViewPager(pager_pedido_andamento)
            } else {
                view_pedido_andamento.visibility = View.GONE
            }
        }
    }

    /**
     * Maps a verification request code back to its screen; codes not listed here are ignored.
     */
    override fun accountKitBack(tipo: Int) {
        when (tipo) {
            REQUEST_CUPOM -> {
                goToCupons()
            }
            REQUEST_VOUCHER -> {
                goToVouchers()
            }
            REQUEST_FALE_CONOSCO -> {
                goToContato()
            }
            REQUEST_PEDIDOS -> {
                goToPedidos()
            }
            REQUEST_NOTIFICACOES -> {
                goToNotificacoes()
            }
        }
    }

    /**
     * Closes the address dialog and its background before opening address entry on the map.
     */
    private fun openMapa() {
        closeDialog()
        startActivity(Intent(this, EnderecoComMapaActivity::class.java))
    }

    /**
     * An empty or missing list hides the carousel. Otherwise the page listener saves each scrolled
     * position in posicaoDestaque, which the timer steps from, so a manual swipe changes where
     * auto-scroll continues.
     */
    override fun showDestaques(listaDestaques: ListaDestaquesViewModel) {
        this.retorno = listaDestaques
        if (retorno?.destaques.isNullOrEmpty()) {
            viewDestaques.visibility = View.GONE
        } else {
            viewDestaques.visibility = View.VISIBLE
            val adapter = retorno?.destaques?.let { DestaquesDeliveryAdapter(this, it) }
            viewpager_destaques.apply {
                this.adapter = adapter
            }
            indicator.setViewPager(viewpager_destaques)
            viewpager_destaques.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(p0: Int) {}
                override fun onPageScrolled(position: Int, p1: Float, p2: Int) {
                    posicaoDestaque = position
                }

                override fun onPageSelected(p0: Int) {}
            })
        }
    }

    /**
     * Every 5 seconds the highlight carousel steps one page and schedules itself again, bouncing
     * between the ends. With 4 pages it goes forward 0→1→2→3; moving from 2 to 3 gives 2 + 2 == 4,
     * so the direction flips. It then goes back 3→2→1→0; moving from 1 to 0 gives 1 - 1 == 0, so
     * it flips forward again. The chain stops when onPause removes its pending step and clears
     * rolarDestaque, or when there are fewer than 2 pages. onResume starts it again.
     */
    private fun setTimerDestaques() {
        handlerDestaques.postDelayed({
            if (rolarDestaque) {
                if ((retorno?.destaques?.size ?: 0) > 1) {
                    if (destaqueEsquerda) {
                        viewpager_destaques?.setCurrentItem(posicaoDestaque - 1)
                        if (posicaoDestaque - 1 == 0)
                            destaqueEsquerda = false
                    } else {
                        viewpager_destaques?.setCurrentItem(posicaoDestaque + 1)
                        if (posicaoDestaque + 2 == retorno?.destaques?.size ?: 0) {
                            destaqueEsquerda = true
                        }
                    }
                    setTimerDestaques()
                }
            }
        }, 5000)
    }

    /**
     * With value true the rating is sent, and only scores "1" and "5" are also logged to
     * analytics. With value false the background is hidden and the refusal is sent for that
     * comanda.
     */
    override fun setAppRate(value: Boolean, comentario: String, number: String, comanda: String, estabelecimento:String, estabelecimentoId: Int) {
        when {
            value -> {
                if(number == "1" || number == "5")
                    logAnalytics_avaliacao(number,estabelecimento,estabelecimentoId, comanda)
                presenter.avaliarApp(comentario, number, comanda)
            }
            else -> {
                view_background.visibility = View.GONE
                presenter.avaliarRecusarApp(comanda)
            }
        }
    }

    /**
     * Success uses the check icon and the success color. Failure uses the error icon and the given
     * color, falling back to R.color.erro when the color is null or 0. Example: (msg, false, null)
     * shows iconex on erro.
     */
    override fun showSenakBarTop(msg: String, sucess: Boolean, color: Int?) {
        val icon = when (sucess) {
            true -> R.drawable.icn_check_white
            else -> R.drawable.iconex
        }
        val bgColor = when (sucess) {
            true -> R.color.sucesso
            else -> color?.takeIf { it != 0 } ?: R.color.erro
        }

        showSneakBarTop(toolbar, msg, bgColor, icon)
    }

    /**
     * Builds and shows at most one address dialog at a time. It opens on the saved-address list;
     * the new-address button swaps in the postal-code form, and cl_button leads to the map.
     */
    private fun dialogEnderecos() {
        if (!dialogOpen) {
            dialogOpen = true
            dialog = Dialog(this).apply {
                this.setOnDismissListener {
                    dialogOpen = false
                }
                this.setContentView(R.layout.custom_dialog_endereco)
                this.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                this.setCancelable(true)
                this.window?.attributes?.windowAnimations = R.style.dialog_animation
                this.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
                this.window?.setGravity(Gravity.CENTER)
                findViewById<LinearLayout>(R.id.view_endereco_entrega_dialog)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.view_endereco_cadastro_cep_dialog)?.visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.bottomsheet_register_address_geolocation)?.visibility = View.GONE

                // The mask inserts the hyphen, so a complete code such as 12345-678 is 9
                // characters long, which the length check below relies on.
                findViewById<EditText>(editTextCepId)?.addTextChangedListener(
                    MaskEditUtil.mask(
                        findViewById<EditText>(editTextCepId),
                        "#####-###"
                    )
                )

                findViewById<Button>(R.id.bt_novo_endereco)?.setOnClickListener {
                    findViewById<LinearLayout>(R.id.view_endereco_entrega_dialog)?.visibility = View.GONE
                    findViewById<LinearLayout>(R.id.view_endereco_cadastro_cep_dialog)?.visibility = View.VISIBLE
                }

                // Closes the dialog first, then tries to read the last location; the map opens
                // whether or not the read succeeds.
                findViewById<ConstraintLayout>(R.id.cl_button)?.setOnClickListener {
                    closeDialog()
                    getUserLocation(onSuccessListener = { location ->
                        userLocation = location
                        openMapa()
                    }, onFailureListener = {
                        openMapa()
                    })
                }

                // Any edit clears the previous error text.
                findViewById<EditText>(editTextCepId)?.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        findViewById<TextView>(textViewErrorId)?.text = ""
                    }

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                })
                findViewById<Button>(buttonToRegisterCepId)?.setOnClickListener {
                    // Under 9 characters, an error is shown and both the field and the error text
                    // shake; otherwise the dialog closes and the presenter looks up the code.
                    if ((findViewById<EditText>(editTextCepId)?.text?.length ?: 0) < 9) {
                        findViewById<TextView>(textViewErrorId)?.text = "CEP inválido"
                        animinShake(findViewById<EditText>(editTextCepId)!!)
                        animinShake(findViewById<TextView>(textViewErrorId)!!)
                    } else {
                        closeDialog()
                        presenter.buscarCep(findViewById<EditText>(editTextCepId)?.text!!.toString())
                    }
                }
                val recyclerView =
                    findViewById<RecyclerView>(R.id.recyclerview_enderecos)
                recyclerView?.layoutManager =
                    LinearLayoutManager(this@HomeDeliveryActivity)
                recyclerView?.isNestedScrollingEnabled = false
                if (enderecosList?.any() == true) {
                    findViewById<LinearLayout>(R.id.box_sem_enderecos)?.visibility =
                        View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.box_sem_enderecos)?.visibility =
                        View.VISIBLE
                }
                // Marks the last chosen address again only while the index is in range; for
                // example, oldIndex 2 with two addresses marks nothing.
                if (enderecosList?.size ?: 0 > oldIndex)
                    enderecosList?.get(oldIndex)?.isSelected = true
                // Needs enderecosList to be non-null; both address paths set it before this dialog
                // is built.
                adapterEnderecos =
                    EnderecoCadastradoAdapter(
                        enderecosList!!, this@HomeDeliveryActivity, this@HomeDeliveryActivity)
                recyclerView?.adapter = adapterEnderecos
                // This later call overrides the CENTER gravity set above, so the dialog shows at
                // the bottom.
                this.window?.setGravity(Gravity.BOTTOM)
                show()
            }
        }
    }

    private fun changeIdFromViewToGeolocationFlow() {
        editTextCepId = R.id.et_cep
        buttonToRegisterCepId = R.id.btn_ok
        textViewErrorId = R.id.tv_cep_error
    }

    /**
     * Any String posted on the default EventBus while this activity is started opens as a URL in
     * the in-app web view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(msg: String?) {
        msg?.let {
            abrirBrowser(it)
        }
    }

    /**
     * Login results go on to the target screen unless login returned btnFechar true; a null data
     * also goes on. An address-form result of RESULT_FIRST_USER means the address is not served.
     * Any other code with RESULT_OK is treated as a verification result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_LOGIN_CUPOM) {
            if (data == null || !data.getBooleanExtra("btnFechar", false)) goToCupons()
        } else if (requestCode == REQUEST_LOGIN_VOUCHER) {
            if (data == null || !data.getBooleanExtra("btnFechar", false)) goToVouchers()
        } else if (requestCode == REQUEST_LOGIN_FALE_CONOSCO) {
            if (data == null || !data.getBooleanExtra("btnFechar", false)) goToContato()
        } else if (requestCode == REQUEST_LOGIN_FIDELIDADE) {
            if (data == null || !data.getBooleanExtra("btnFechar", false)) goToFidelidade()
        } else if (requestCode == REQUEST_LOGIN_RETRO) {
            if (data == null || !data.getBooleanExtra("btnFechar", false)) presenter.getRetroLaGuapa()
        } else if (requestCode == REQUEST_LOGIN_NOTIFICACOES) {
            if (data == null || !data.getBooleanExtra("btnFechar", false)) goToNotificacoes()
        } else if (requestCode == REQUEST_LOGIN_CARTEIRA) {
            if (data == null || !data.getBooleanExtra("btnFechar", false)) goToCarteira()
        } else if (requestCode == REQUEST_LOGIN_PEDIDOS) {
            if (data == null || !data.getBooleanExtra("btnFechar", false)) goToPedidos()
        } else if (requestCode == REQUEST_CADASTRO_ENDERECO_VITRINE && resultCode == Activity.RESULT_FIRST_USER) {
            showSenakBarTop("Desculpe, não atendemos esse endereço.", false)
        } else if (resultCode == Activity.RESULT_OK) {
            accountKitBack(requestCode)
        }
    }

    /**
     * Users with statusCadastro 1 delete on the server, and excluirEnderecoSucesso then repeats
     * the delete locally; everyone else deletes only locally.
     */
    override fun onDeleteClick(item: Endereco, index: Int) {
        if (user != null) {
            this.user_cadastro = AutenticacaoHelper.obterUsuarioCadastro(this)
            if (user_cadastro?.statusCadastro == 1) {
                presenter.excluirEndereco(item, index)
            } else {
                deleteEnderecoLocal(item, index)
            }
        } else {
            deleteEnderecoLocal(item, index)
        }
    }

    /**
     * Removes the address from the local store, reads the list again and pushes it into the
     * dialog's adapter, then shows or hides the empty-state box to match.
     */
    private fun deleteEnderecoLocal(item: Endereco, index: Int) {
        val enderecoViewModel = EnderecoViewModel(
            item.rua,
            item.numero,
            item.cep,
            item.bairro,
            item.cidade,
            item.estado,
            item.pais,
            item.complemento,
            item.referencia,
            item.tipoEndereco,
            item.latitude?.toDouble(),
            item.longitude?.toDouble(),
            item.idEndereco
        )
        enderecosLocal?.removerEndereco(enderecoViewModel)
        this.obterEnderecos()
        adapterEnderecos?.replacedata(enderecosList!!)
        if (enderecosList?.any() == true) {
            dialog?.findViewById<LinearLayout>(R.id.box_sem_enderecos)?.visibility = View.GONE
        } else
            dialog?.findViewById<LinearLayout>(R.id.box_sem_enderecos)?.visibility = View.VISIBLE
    }

    /**
     * Keeps oldIndex on the same address: deleting index 1 while oldIndex is 3 moves it to 2, and
     * deleting at or after oldIndex leaves it unchanged.
     */
    override fun excluirEnderecoSucesso(item: Endereco, index: Int) {
        if (index < oldIndex && oldIndex > 0) this.oldIndex--
        deleteEnderecoLocal(item, index)
    }

    override fun onEditClick(item: Endereco, index: Int) {
        goToCadastroEndereco(item, true)
    }

    /**
     * Remembers the chosen position and opens the delivery store list for that address and index.
     */
    override fun onSelectItem(item: Endereco, index: Int, colecaoAnterior: Boolean) {
        logAnalytics_endereco_selecionado()
        this.oldIndex = index
        goToListaDeliverys(item, oldIndex)
    }

    /**
     * A served address is saved as selected and the stored showcase store's menu opens in delivery
     * mode; estabelecimentoVitrine must be set, or the !! throws.
     */
    override fun showEnderecoValido(valido: Boolean, endereco: Endereco) {
        if (valido) {
            val item = this.estabelecimentoVitrine
            this.endereco = endereco
            this.gravarEndereco()
            setCardapioNormalListener(item!!)
        } else {
            showSenakBarTop("Desculpe, não atendemos esse endereço.", false)
        }
    }

    /**
     * Opens the address form in add mode with the lookup result, which may be null.
     */
    override fun showEnderecoBuscaCep(endereco: Endereco?) {
        this.goToCadastroEndereco(endereco, false)
    }

    /**
     * Same menu choice as setCardapioVitrine, but with the delivery flag set true;
     * showEnderecoValido uses it once an address is confirmed.
     */
    private fun setCardapioNormalListener(item: EstabelecimentoVitrine) {
        if (enderecosLocal == null)
            enderecosLocal = EnderecoLocalDB(this)
        enderecosLocal?.setDelivery(true)
        if (item.cardapioCorredor == true)
            this.startActivity(
                CardapioHorizontalHorizontalActivity.startIntent(this, item.id ?: 0))
        else
            this.startActivity(CardapioVerticalActivity.startIntent(this, item.id ?: 0))
    }

    /**
     * Needs the dialog to exist with the postal-code field, or the !! throws; it hides the
     * keyboard and the background before dismissing.
     */
    private fun closeDialog() {
        hideKeyboard(dialog?.findViewById<TextView>(editTextCepId)!!)
        view_background.visibility = View.GONE
        dialog?.dismiss()
    }

    /**
     * Server addresses replace the list and open the dialog; the local store is then updated with
     * them, and setEnderecosDBLocal(false) is called on it.
     */
    override fun showEnderecos(listaEnderecos: ArrayList<Endereco>) {
        enderecosList = listaEnderecos
        dialogEnderecos()
        enderecosLocal?.atualizarEnderecos(listaEnderecos)
        enderecosLocal?.setEnderecosDBLocal(false)
    }

    /**
     * Edit mode (EDICAO 2) sends the address under EdicaoEndereco. Add mode (EDICAO 1) sends it as
     * adicao_endereco together with the current showcase store. Both come back with
     * REQUEST_CADASTRO_ENDERECO_VITRINE.
     */
    private fun goToCadastroEndereco(item: Endereco? = null, edicao: Boolean = false) {
        val intent = Intent(this, CadastroEnderecoActivity::class.java)
        var tipo = 0
        if (edicao) {
            tipo = 2
            intent.putExtra(EDICAO_ENDERECO, item)
        } else {
            tipo = 1
            intent.putExtra("adicao_endereco", item)
            intent.putExtra("EstabelecimentoVitrine", estabelecimentoVitrine)
        }
        intent.putExtra(EDICAO, tipo)
        startActivityForResult(
            intent,
            REQUEST_CADASTRO_ENDERECO_VITRINE
        )
        dialog?.dismiss()
    }

    /**
     * A non-null store list is wrapped in a ClusterItem for the LISTA_ESTABELECIMENTO extra;
     * onSelectItem passes none.
     */
    private fun goToListaDeliverys(
        item: Endereco? = null, index: Int,
        listaEstabelecimentos: List<Estabelecimento>? = null
    ) {
        val intent = Intent(this, EstabelecimentosDeliveryActivity::class.java)
        intent.putExtra(EDICAO_ENDERECO, item)
        intent.putExtra(INDEX, index)
        listaEstabelecimentos?.let {
            val list = ClusterItem()
            list.restaurante = it
            intent.putExtra("LISTA_ESTABELECIMENTO", list)
        }

        startActivity(intent)
        dialog?.dismiss()
    }

    /**
     * true starts the loading animation on animation_view; false plays its finishing animation.
     */
    override fun showProgress(show: Boolean) {
        when (show) {
            true -> initLoadingExplosao(animation_view)
            else -> addFinishLoading(animation_view)
        }
    }

    override fun showEstabelecimentosVitrine(estabelecimentos: ArrayList<EstabelecimentoVitrine>) {}

    /**
     * Star taps from the rating sheet expand it, with the tapped star, through expandRate.
     */
    override fun clickStar(index: Int) {
        expandRate.value = State.Expand(true, index)
    }

    /**
     * Back closes the activity only while the loading sheet is hidden; while it shows, back does
     * nothing.
     */
    override fun onBackPressed() {
        if (bottomDialogLoading.state == BottomSheetBehavior.STATE_HIDDEN)
            finish()
    }
}
