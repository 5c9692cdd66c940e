/*
 * Base activity that app screens extend to get shared UI helpers and event reporting. onCreate
 * sets up analytics and the toolbar. The presenter is built lazily on first use, and contact,
 * event and address calls go through it, with the EGOI_ID and HUBSPOT_ID constants deciding which
 * calls run. One progress dialog is kept in progressDialog and dismissed in onDestroy. The loading
 * helpers drive one LottieAnimationView from a looping clip to a final clip by chaining animator
 * listeners, so initLoadingExplosao must run before one of the addFinish methods.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.base

import android.animation.Animator
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView
import com.androidadvance.topsnackbar.TSnackbar
import com.flowsense.flowsensesdk.FlowsenseSDK

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.ProdutosItemRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.PedidoItem
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.PedidoResponse
import ralvirix.voceqpad.com.br.ralvirix.data.source.local.EnderecoLocalDB
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.PedidoItemViewModel
import ralvirix.voceqpad.com.br.ralvirix.util.Analytics
import ralvirix.voceqpad.com.br.ralvirix.util.AutenticacaoHelper
import ralvirix.voceqpad.com.br.ralvirix.util.UIUtil
import ralvirix.voceqpad.com.br.ralvirix.views.struct.StatusEstabelecimentoView

// Empty values keep the E-goi and HubSpot calls guarded by them disabled.
private const val EGOI_ID = ""
private const val HUBSPOT_ID = ""

/**
 * Implements BaseContract.UserView, so the presenter built below can call back into this activity
 * as its view.
 */
open class BaseActivity : AppCompatActivity(), BaseContract.UserView {
    /**
     * The single dialog shared by changeProgressMessage and hideProgressMessage; null means no
     * dialog is showing.
     */
    private var progressDialog: ProgressDialog? = null
    private var first = false
    protected var localizacaoUsuario: Location? = null
    /**
     * Created on the first call to enviarEnderecosPendentes and reused on later calls.
     */
    private var enderecosDb: EnderecoLocalDB? = null

    private val analytics = Analytics()

    /**
     * Built on first access, so the ApiClient is created and initialized with this activity only
     * when a method first needs the presenter. The activity is passed as both of the first two
     * arguments.
     */
    private val presenter: BaseContract.UserActionsListener<BaseContract.UserView> by lazy {
        BasePresenter(this, this, ApiClient().apply {
            init(this@BaseActivity)
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        analytics.initAnalytcs(this)

        val toolbar = findViewById<Toolbar>(br.com.voceqpad.paoecia.R.id.toolbar)
        setSupportActionBar(toolbar)

        // The safe call skips enabling the Up button when no action bar was set.
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
        }
    }

    fun obterContatoEgoi() {
        presenter.obterContatoEgoiId()
    }

    fun atualizarContatoEgoi() {
        presenter.atualizarContatoEgoi()
    }

    fun criarContatoHubSpot() {
        presenter.criarContatoHubSpot()
    }

    fun atualizarContatoHubSpot() {
        presenter.atualizarContatoHubSpot()
    }

    fun loadConfiguracoesApp() {
        presenter.loadConfiguracoesApp()
    }

    fun hideKeyboard(view: View) {
        // Hiding uses the window token of the given view, so any view attached to the current
        // window will do. The 0 passes no extra flags.
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showKeyboard(view: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED)
    }

    /**
     * Shows a top snackbar only when view is non-null. color and icon are resource ids, and
     * duration defaults to TSnackbar.LENGTH_LONG.
     */
    fun showSneakBarTop(
        view: View?,
        text: String,
        color: Int,
        icon: Int? = null,
        duration: Int = TSnackbar.LENGTH_LONG
    ) {
        // With a null view nothing is built or shown.
        view?.let {
            val snackbar = TSnackbar.make(
                it, "    $text",
                duration
            )

            // The icon is set only when an id is given, drawn at size 24.
            icon?.let { iconId ->
                snackbar.setIconLeft(iconId, 24F)
            }

            val snackbarView = snackbar.view
            val scaleLayout = snackbarView.layoutParams
            // LayoutParams sizes are in pixels, so the bar is 240 pixels tall whatever the screen
            // density.
            scaleLayout.height = 240

            snackbarView.layoutParams = scaleLayout

            val textView = snackbarView.findViewById<TextView>(R.id.snackbar_text)
            textView.setTextColor(Color.WHITE)
            textView.setTextSize(12F)

            // color must be a color resource id, because it is resolved here through
            // ContextCompat.getColor rather than used as a raw color value.
            snackbarView.setBackgroundColor(
                ContextCompat.getColor(
                    baseContext,
                    color
                )
            )

            snackbarView.setPadding(20, 40, 20, -35)
            textView.gravity = Gravity.CENTER_VERTICAL
            textView.textAlignment = View.TEXT_ALIGNMENT_TEXT_START

            // A tap on the bar dismisses it early. The isShown check avoids dismissing a bar that
            // is already gone.
            snackbarView.setOnClickListener {
                if (snackbar.isShown) {
                    snackbar.dismiss()
                }
            }

            snackbar.show()
        }
    }

    /**
     * The first call creates an indeterminate, non-cancelable dialog. Later calls only change its
     * message, until hideProgressMessage closes it. Any exception from showing it is printed and
     * swallowed.
     */
    fun changeProgressMessage(message: String) {
        try {
            progressDialog?.let {
                it.setMessage(message)
            } ?: run {
                progressDialog = ProgressDialog.show(this, "Aguarde...", message, true, false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Clearing the reference after dismissing lets the next changeProgressMessage build a new
     * dialog instead of updating a closed one.
     */
    fun hideProgressMessage() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    override fun onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog from outliving the activity window it
        // is attached to.
        hideProgressMessage()
        super.onDestroy()
    }

    /**
     * Maps an upper-case state name, written with its spaces removed and its accents kept, to its
     * two-letter code. For example "SÃOPAULO" gives "SP" and "RIODEJANEIRO" gives "RJ". The match
     * is exact, so "SAO PAULO" or a lower-case name falls to else and returns "".
     */
    fun converterEstados(estado: String): String {
        when (estado) {
            "SÃOPAULO" -> return "SP"
            "PARANÁ" -> return "PR"
            "SERGIPE" -> return "SE"
            "MINASGERAIS" -> return "MG"
            "SANTACATARINA" -> return "SC"
            "MATOGROSSODOSUL" -> return "MS"
            "AMAZONAS" -> return "AM"
            "ESPÍRITOSANTO" -> return "ES"
            "ALAGOAS" -> return "AL"
            "PARAÍBA" -> return "PB"
            "ACRE" -> return "AC"
            "PARÁ" -> return "PA"
            "TOCANTINS" -> return "TO"
            "AMAPÁ" -> return "AP"
            "BAHIA" -> return "BA"
            "CEARÁ" -> return "CE"
            "GOIÁS" -> return "GO"
            "PIAUÍ" -> return "PI"
            "MATOGROSSO" -> return "MT"
            "RIOGRANDEDOSUL" -> return "RS"
            "DISTRITOFEDERAL" -> return "DF"
            "RONDÔNIA" -> return "RO"
            "PERNAMBUCO" -> return "PE"
            "MARANHÃO" -> return "MA"
            "RIOGRANDEDONORTE" -> return "RN"
            "RIODEJANEIRO" -> return "RJ"
            "RORAIMA" -> return "RR"
            else -> return ""
        }
    }

    /**
     * Método responsável por forçar a abertura de uma tela imediata mesmo que seja em outro
     * contexto de aplicativo e invalidando as anteriores fluxo da aplicação.
     */
    fun forceStartActivityContext(intent: Intent) {
        // ACTION_MAIN is set on the caller's intent, which this method changes in place before
        // starting it.
        intent.action = Intent.ACTION_MAIN
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
        // This is the last assignment, so the flags that take effect are NEW_TASK with CLEAR_TASK.
        // The system clears the existing task before starting the target, and Back cannot return
        // to the earlier screens.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }

    fun sendIdFlowSense() {
        // When obterUsuario returns null, nothing is sent. Otherwise the numeric usuarioId goes to
        // FlowsenseSDK as a string.
        AutenticacaoHelper.obterUsuario(this)?.let {
            FlowsenseSDK.updatePartnerUserId(it.usuarioId.toString(), applicationContext)
        }
    }

    /**
     * Sends the cart value and items through the presenter's cartEgoi. Then, only when HUBSPOT_ID
     * is non-empty, it reports the open-cart event named by a string resource.
     */
    fun logAnalytics_open_cart(valor: Double, pedidos: ArrayList<PedidoItemViewModel>) {
        // Unlike the other EGOI calls in this class, this one is not guarded by EGOI_ID.
        presenter.cartEgoi(valor, pedidos)

        if (HUBSPOT_ID.isNotEmpty()) {
            val eventoHubSpot = getString(R.string.abriucarrinho_hubspot)
            presenter.eventosHubSpot(eventoHubSpot)
        }
    }

    /**
     * The logAnalytics_ methods share one shape: Analytics always records the event, then an EGOI
     * event runs only if EGOI_ID is non-empty, and a HUBSPOT event runs only if HUBSPOT_ID is
     * non-empty. HUBSPOT event names come from string resources. A purchase also sends the order
     * and cart details, with comandaId turned into a string.
     */
    fun logAnalytics_sucesso_compra(comandaId: Int, valor: Double, pedidos: List<PedidoItem>) {
        analytics.logAnalytics_sucesso_compra(comandaId, valor, this, pedidos)

        if (EGOI_ID.isNotEmpty()) {
            presenter.orderEgoi(comandaId.toString(), valor, pedidos)
            presenter.eventosEgoi(EventosEgoiEnum.Compra.value)
        }

        if (HUBSPOT_ID.isNotEmpty()) {
            presenter.cartHubSpot(comandaId.toString(), valor, pedidos)
            val eventoHubSpot = getString(R.string.compra_hubspot)
            presenter.eventosHubSpot(eventoHubSpot)
        }
    }

    /**
     * restaurante may be null and is passed on to Analytics as given.
     */
    fun logAnalytics_retirar_na_loja(restaurante: String? = null) {
        analytics.logAnalytics_retirar_na_loja(restaurante, this)

        if (EGOI_ID.isNotEmpty()) {
            presenter.eventosEgoi(EventosEgoiEnum.BotaoRetirarNaLoja.value)
        }

        if (HUBSPOT_ID.isNotEmpty()) {
            val eventoHubSpot = getString(R.string.listabalcao_hubspot)
            presenter.eventosHubSpot(eventoHubSpot)
        }
    }

    fun logAnalytics_delivery(restaurante: String? = null) {
        analytics.logAnalytics_delivery(restaurante, this)

        if (EGOI_ID.isNotEmpty()) {
            presenter.eventosEgoi(EventosEgoiEnum.BotaoDelivery.value)
        }

        if (HUBSPOT_ID.isNotEmpty()) {
            val eventoHubSpot = getString(R.string.listadelivery_hubspot)
            presenter.eventosHubSpot(eventoHubSpot)
        }
    }

    fun logAnalytics_view_produto(produto: String) {
        analytics.logAnalytics_view_produto(produto, this)

        if (EGOI_ID.isNotEmpty()) {
            presenter.eventosEgoi(EventosEgoiEnum.VisitouProduto.value)
        }
    }

    fun logAnalytics_contato() {
        analytics.logAnalytics_contato(this)

        if (EGOI_ID.isNotEmpty()) {
            presenter.eventosEgoi(EventosEgoiEnum.Contato.value)
        }
    }

    fun logAnalytics_add_endereco() {
        analytics.logAnalytics_add_endereco(this)

        if (EGOI_ID.isNotEmpty()) {
            presenter.eventosEgoi(EventosEgoiEnum.AddEnderecoDelivery.value)
        }
    }

    fun logAnalytics_endereco_selecionado() {
        analytics.logAnalytics_endereco_selecionado(this)

        if (EGOI_ID.isNotEmpty()) {
            presenter.eventosEgoi(EventosEgoiEnum.SelecaoEnderecoDelivery.value)
        }
    }

    fun logAnalytics_scroll_categoria(categoria: String) {
        analytics.logAnalytics_scroll_categoria(categoria, this)

        if (EGOI_ID.isNotEmpty()) {
            presenter.eventosEgoi(EventosEgoiEnum.ScrollCategoriasCardapio.value)
        }
    }

    fun logAnalytics_trocar_pagamento() {
        analytics.logAnalytics_trocar_pagamento(this)

        if (EGOI_ID.isNotEmpty()) {
            presenter.eventosEgoi(EventosEgoiEnum.CarrinhoTrocaFormaPagamento.value)
        }
    }

    /**
     * response is optional and is forwarded to Analytics together with the negado flag.
     */
    fun logAnalytics_erro_pagamento(negado: Boolean, response: PedidoResponse? = null) {
        analytics.logAnalytics_erro_pagamento(negado, this, response)

        if (EGOI_ID.isNotEmpty()) {
            presenter.eventosEgoi(EventosEgoiEnum.PagarErro.value)
        }

        if (HUBSPOT_ID.isNotEmpty()) {
            val eventoHubSpot = getString(R.string.transacaonegada_hubspot)
            presenter.eventosHubSpot(eventoHubSpot)
        }
    }

    fun logAnalytics_trocar_modalidade(modalidade: String) {
        analytics.logAnalytics_trocar_modalidade(modalidade, this)

        if (EGOI_ID.isNotEmpty()) {
            presenter.eventosEgoi(EventosEgoiEnum.CarrinhoTrocaModalidade.value)
        }
    }

    fun logAnalytics_tela_comprovante(tela: String) {
        analytics.logAnalytics_tela_comprovante(tela, this)

        if (EGOI_ID.isNotEmpty()) {
            presenter.eventosEgoi(EventosEgoiEnum.Comprovante.value)
        }
    }

    fun logAnalytics_cupom_selecionado(cupomId: String) {
        analytics.logAnalytics_cupom_selecionado(cupomId, this)

        if (EGOI_ID.isNotEmpty()) {
            presenter.eventosEgoi(EventosEgoiEnum.CarrinhoSelecaoCupom.value)
        }

        if (HUBSPOT_ID.isNotEmpty()) {
            val eventoHubSpot = getString(R.string.cadastrocupom_hubspot)
            presenter.eventosHubSpot(eventoHubSpot)
        }
    }

    fun logAnalytics_menu(item: String? = null) {
        analytics.logAnalytics_menu(item, this)

        if (EGOI_ID.isNotEmpty()) {
            presenter.eventosEgoi(EventosEgoiEnum.Menu.value)
        }
    }

    /**
     * cadastro picks the event pair: true reports a user registration, false reports a login.
     * Analytics receives both values either way.
     */
    fun logAnalytics_login(metodo: String, cadastro: Boolean) {
        analytics.logAnalytics_login(metodo, cadastro, this)

        if (cadastro) {
            if (EGOI_ID.isNotEmpty()) {
                presenter.eventosEgoi(EventosEgoiEnum.CadastroUsuario.value)
            }

            if (HUBSPOT_ID.isNotEmpty()) {
                val eventoHubSpot = getString(R.string.cadastrousuario_hubspot)
                presenter.eventosHubSpot(eventoHubSpot)
            }
        } else {
            if (EGOI_ID.isNotEmpty()) {
                presenter.eventosEgoi(EventosEgoiEnum.Login.value)
            }

            if (HUBSPOT_ID.isNotEmpty()) {
                val eventoHubSpot = getString(R.string.login_hubspot)
                presenter.eventosHubSpot(eventoHubSpot)
            }
        }
    }

    fun logAnalytics_add_cartao() {
        analytics.logAnalytics_add_cartao(this)

        if (EGOI_ID.isNotEmpty()) {
            presenter.eventosEgoi(EventosEgoiEnum.AddFormaPagamento.value)
        }

        if (HUBSPOT_ID.isNotEmpty()) {
            val eventoHubSpot = getString(R.string.cadastropagamento_hubspot)
            presenter.eventosHubSpot(eventoHubSpot)
        }
    }

    fun logAnalytics_add_cart(quantidade: String, itemId: String, valor: Double, nome: String) {
        analytics.logAnalytics_add_cart(quantidade, itemId, valor, nome, this)

        if (EGOI_ID.isNotEmpty()) {
            presenter.eventosEgoi(EventosEgoiEnum.AddNoCarrinho.value)
        }

        if (HUBSPOT_ID.isNotEmpty()) {
            val eventoHubSpot = getString(R.string.adicionouproduto_hubspot)
            presenter.eventosHubSpot(eventoHubSpot)
        }
    }

    /**
     * App-open tracking has no EGOI counterpart, only the HUBSPOT one.
     */
    fun logAnalytics_acesso() {
        analytics.logAnalytics_acesso(this)

        if (HUBSPOT_ID.isNotEmpty()) {
            val eventoHubSpot = getString(R.string.aberturaapp_hubspot)
            presenter.eventosHubSpot(eventoHubSpot)
        }
    }

    /**
     * Purchase-click details go only to Analytics. No presenter event is sent.
     */
    fun logAnalytics_clique_comprar(
        produtos: ArrayList<ProdutosItemRequest>,
        estabelecimento: Estabelecimento,
        modalidadeRetirada: Int,
        tipoPagamento: Int,
        bandeira: String
    ) {
        analytics.logAnalytics_clique_comprar(
            this,
            produtos,
            estabelecimento,
            modalidadeRetirada,
            tipoPagamento,
            bandeira
        )
    }

    /**
     * Reports only to HUBSPOT and does nothing when HUBSPOT_ID is empty; the delivery variant
     * below works the same way.
     */
    fun logAnalytics_estabelecimento_balcao() {
        if (HUBSPOT_ID.isNotEmpty()) {
            val eventoHubSpot = getString(R.string.estabelecimentobalcao_hubspot)
            presenter.eventosHubSpot(eventoHubSpot)
        }
    }

    fun logAnalytics_estabelecimento_delivery() {
        if (HUBSPOT_ID.isNotEmpty()) {
            val eventoHubSpot = getString(R.string.estabelecimentodelivery_hubspot)
            presenter.eventosHubSpot(eventoHubSpot)
        }
    }

    /**
     * Forwards nota, estabelecimento and comandaId to Analytics. No presenter event is sent.
     */
    fun logAnalytics_avaliacao(
        nota: String,
        estabelecimento: String,
        estabelecimentoId: Int,
        comandaId: String
    ) {
        analytics.logAnalytics_avaliacao(nota, estabelecimento, comandaId, this)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Replaces the default back transition with a fade. It must run right after
        // super.onBackPressed to apply to that transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    fun initLoadingAnimation() {
    }

    /**
     * Shows the view at full opacity and plays R.raw.meio in an endless loop until one of the
     * addFinish methods swaps the clip.
     */
    fun initLoadingExplosao(lottienView: LottieAnimationView) {
        lottienView.alpha = 1f
        lottienView.visibility = View.VISIBLE
        // Dropping earlier listeners keeps repeated calls from stacking several restart listeners.
        lottienView.removeAllAnimatorListeners()
        lottienView.setAnimation(R.raw.meio)

        lottienView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
                Log.i("LOG", "onAnimationRepeat")
            }

            // Restarting on each end is what makes the clip loop.
            override fun onAnimationEnd(animation: Animator) {
                lottienView.playAnimation()

            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {

            }
        })

        lottienView.playAnimation()
    }


    /**
     * Returns true when the package manager can resolve info for packageName, and false when it
     * throws NameNotFoundException.
     */
    fun isAppInstalled(packageName: String): Boolean {
        val pm = packageManager

        return try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Arranges the loop to end with R.raw.final_normal. It adds a listener next to the restart
     * listener from initLoadingExplosao, so both run when the current cycle ends. The snackbar
     * arguments are used only after the final clip finishes.
     */
    fun addFinishLoading(
        lottienView: LottieAnimationView,
        listern: AnimationListern? = null,
        statusEstabelecimentoSnackBar: StatusEstabelecimentoView? = null,
        view:View? = null,
        erroMsg:String = ""
    ) {

        lottienView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {

                // The final clip is loaded and rewound to 0. Removing all listeners also drops the
                // restart listener, which is what stops the loop.
                lottienView.setAnimation(R.raw.final_normal)
                lottienView.progress = 0f
                lottienView.removeAllAnimatorListeners()

                lottienView.addAnimatorListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator) {
                        // When the final clip ends, the caller is told first, then the view is
                        // hidden. If a status is given, a top snackbar is shown in its background
                        // color.
                        listern?.finishAnimation()
                        lottienView.visibility = View.GONE

                        statusEstabelecimentoSnackBar?.let { statusCurrent ->
                            var msgStatus : String = ""

                            // A non-empty erroMsg replaces the status title. With erroMsg "" the
                            // text comes from statusCurrent.titulo.
                            msgStatus = if (erroMsg.isNullOrEmpty()) {
                                resources.getString(statusCurrent.titulo)
                            } else{
                                erroMsg
                            }
                            showSenakBarTop(msgStatus,false,statusCurrent.corFundo, view)
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    override fun onAnimationStart(animation: Animator) {
                        listern?.startAnimation()
                    }

                    override fun onAnimationRepeat(animation: Animator) {

                    }
                })

                lottienView.playAnimation()


            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })

    }

    /**
     * Ends loading at once, with no final clip: it notifies the listener, hides the view, and
     * shows the status snackbar when a status is given.
     */
    fun finishLoadingExplosao(
        lottienView: LottieAnimationView,
        listern: AnimationListern? = null,
        statusEstabelecimentoSnackBar: StatusEstabelecimentoView? = null,
        view: View? = null
    ) {
        listern?.finishAnimation()
        lottienView.visibility = View.GONE

        statusEstabelecimentoSnackBar?.let { statusCurrent ->
            val msgStatus  = resources.getString(statusCurrent.titulo)
            showSenakBarTop(msgStatus, false, statusCurrent.corFundo, view)
        }
    }


    /**
     * Picks the color and icon for showSneakBarTop. With sucess true, it always uses
     * R.color.sucesso and the check icon. Otherwise it uses color, or R.color.erro when color is
     * 0, with the iconex icon. For example, (msg, false, 0, v) shows an erro-colored bar.
     */
    fun showSenakBarTop(msg: String, sucess: Boolean, color: Int, view: View?) {
        showSneakBarTop(
            view, msg,
            if (sucess) R.color.sucesso else if (color != 0) color else R.color.erro,
            if (sucess) R.drawable.icn_check_white else R.drawable.iconex)
    }

    /**
     * Same chaining as addFinishLoading, but it plays R.raw.final_falha. It only notifies the
     * listener and leaves the view visible with no snackbar.
     */
    fun addFinishLoadingExplosaoErro(lottienView: LottieAnimationView, listern: AnimationListern? = null) {

        lottienView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {

                lottienView.setAnimation(R.raw.final_falha)
                lottienView.progress = 0f
                lottienView.removeAllAnimatorListeners()

                lottienView.addAnimatorListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator) {
                        listern?.finishAnimation()
                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    override fun onAnimationStart(animation: Animator) {
                        listern?.startAnimation()
                    }

                    override fun onAnimationRepeat(animation: Animator) {

                    }
                })

                lottienView.playAnimation()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })

    }

    /**
     * Same chaining, ending on R.raw.final_sucesso. The view stays visible and the caller is
     * notified at the start and end of the final clip.
     */
    fun addFinishLoadingExplosaoSucesso(lottienView: LottieAnimationView, listern: AnimationListern? = null) {

        lottienView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {

                lottienView.setAnimation(R.raw.final_sucesso)
                lottienView.progress = 0f
                lottienView.removeAllAnimatorListeners()

                lottienView.addAnimatorListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator) {
                        listern?.finishAnimation()

                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    override fun onAnimationStart(animation: Animator) {
                        listern?.startAnimation()
                    }

                    override fun onAnimationRepeat(animation: Animator) {

                    }
                })

                lottienView.playAnimation()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
    }

    fun showImageFromPath(imageView: ImageView, path: String?, enableCorder: Boolean = false) {
        // Builds a new UIUtil on each call and passes the arguments to it unchanged.
        UIUtil(this).showImageFromPath(imageView, path, enableCorder)
    }

    /**
     * Callback for the final clip: startAnimation runs when it begins and finishAnimation when it
     * ends. finishLoadingExplosao calls finishAnimation right away.
     */
    interface AnimationListern {
        fun startAnimation()
        fun finishAnimation()
    }

    /**
     * First refreshes contact data through the presenter, guarded by EGOI_ID and HUBSPOT_ID. Then
     * it sends every locally stored address when the local database reports pending sends.
     */
    fun enviarEnderecosPendentes() {
        if (EGOI_ID.isNotEmpty()) {
            presenter.obterContatoEgoiId()
        }
        if (HUBSPOT_ID.isNotEmpty()) {
            presenter.atualizarContatoHubSpot()
        }

        if (enderecosDb == null) {
            enderecosDb = EnderecoLocalDB(this)
        }

        // enderecosDb was just ensured non-null, so the unwrap depends only on
        // possuiEnderecosPendentesEnvio returning a value.
        val possuiEnderecosPendentes = enderecosDb?.possuiEnderecosPendentesEnvio()!!

        if (possuiEnderecosPendentes) {
            val enderecos = enderecosDb?.retornaEnderecos()
            val listaEnviar = arrayListOf<Endereco>()

            // Each stored address is copied into a new Endereco with latitude and longitude turned
            // into strings. The selecionado!! unwrap throws if any stored address has a null
            // selecionado.
            enderecos?.forEach { endereco ->
                listaEnviar.add(
                    Endereco(
                        endereco.rua,
                        endereco.numero,
                        endereco.cep,
                        endereco.bairro,
                        endereco.cidade,
                        endereco.estado,
                        endereco.estado,
                        endereco.pais,
                        endereco.complemento,
                        endereco.referencia,
                        endereco.tipoEndereco,
                        endereco.latitude.toString(),
                        endereco.longitude.toString(),
                        endereco.enderecoId,
                        endereco.selecionado!!,
                        endereco.idLocal
                    )
                )
            }

            // An empty address list makes no presenter call.
            if (listaEnviar.any()) {
                presenter.enviarEnderecosPendentes(listaEnviar)
            }
        }
    }

    /**
     * Member extension with the same body as hideKeyboard above. It can be called on any Context
     * inside this class and subclasses.
     */
    fun Context.hideKeyboard(view: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Creates the contact through the presenter without the EGOI_ID check used in
     * enviarEnderecosPendentes.
     */
    fun criarContatoEgoi() {
        presenter.criarContatoEgoi()
    }
}
