/*
 * Shows the user's loyalty boost level, points, time-limited boost and rewards list. onCreate
 * wires the toolbar, reward list, bottom sheet and click handlers, then asks the presenter to load
 * data; the presenter answers through the FidelidadeContract.UserView callbacks.
 * showFidelidadeBoost stores the raw points and interval data, and calcularNivel then derives
 * nivel and boostNivel, which calcularBoostIntervalo, setPontosUser, setupColors and the bottom
 * sheet all read, so calcularNivel must run first. The bottom sheet is paired with a
 * view_background overlay that appears with it and is hidden when the sheet closes or the overlay
 * is tapped.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.fidelidade_boost

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.card.MaterialCardView

import kotlinx.android.synthetic.main.activity_fidelidade_boost.*

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.BoostIntervaloPontos
import ralvirix.voceqpad.com.br.ralvirix.data.model.BoostPontos
import ralvirix.voceqpad.com.br.ralvirix.data.model.Cartela
import ralvirix.voceqpad.com.br.ralvirix.data.model.EstagioBoostIntervaloPontos
import ralvirix.voceqpad.com.br.ralvirix.data.model.EstagioBoostPontos
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.screens.base.BaseActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.fidelidade.FidelidadeContract
import ralvirix.voceqpad.com.br.ralvirix.screens.fidelidade.FidelidadePresenter
import ralvirix.voceqpad.com.br.ralvirix.screens.fidelidade.adapter.PremioItemAdapter
import ralvirix.voceqpad.com.br.ralvirix.screens.fidelidade_boost_info.FidelidadeBoostInfoActivity
import ralvirix.voceqpad.com.br.ralvirix.util.AutenticacaoHelper
import ralvirix.voceqpad.com.br.ralvirix.util.ListItem
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD
import ralvirix.voceqpad.com.br.ralvirix.util.UIUtil
import ralvirix.voceqpad.com.br.ralvirix.util.buildInfoBoost
import ralvirix.voceqpad.com.br.ralvirix.util.hide
import ralvirix.voceqpad.com.br.ralvirix.util.show
import ralvirix.voceqpad.com.br.ralvirix.util.stringToDate

/**
 * Acts as the view side of the fidelidade contract; data only reaches it through the presenter
 * callbacks below.
 */
class FidelidadeBoostActivity : BaseActivity(), FidelidadeContract.UserView {

    /**
     * Raw points and stage list as received from the presenter; boostNivel is derived from it.
     */
    var boostPontos: BoostPontos? = null
    var boostIntervaloPontos: BoostIntervaloPontos? = null
    var cartela: Cartela? = null
    private var adapter : PremioItemAdapter? = null
    /**
     * 1-based level used by setupColors and the bottom sheet; it starts at 1 and only
     * calcularNivel changes it.
     */
    var nivel: Int = 1
    var count: Long = 0
    /**
     * Holds the current points plus exactly one stage, the reached one, once calcularNivel has
     * found points above zero and at least one stage; otherwise it stays null.
     */
    var boostNivel: BoostPontos? = null
    /**
     * Interval stage whose fidelidadeConfiguracaoBoostId matches the reached stage; it keeps its
     * last value when a later search finds no match.
     */
    var boostNivelIntervalo: EstagioBoostIntervaloPontos? = null
    private lateinit var bottomSheet: View

    /**
     * Built on first use, which is the loadFidelidades call at the end of onCreate; the ApiClient
     * is initialised with this activity before the presenter receives it.
     */
    private val presenter: FidelidadeContract.UserActionsListener<FidelidadeContract.UserView> by lazy {
        val apiClient = ApiClient()
        apiClient.init(this)
        FidelidadePresenter(this, this, apiClient)
    }

    /**
     * BottomSheetBehavior.from needs bottomSheet, so this must not be touched before bottomSheet
     * is assigned in onCreate, or the lateinit access throws.
     */
    private val bottomDialog: BottomSheetBehavior<View> by lazy { BottomSheetBehavior.from(bottomSheet) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fidelidade_boost)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        recycler_recompensas.layoutManager = LinearLayoutManager(this)

        adapter = PremioItemAdapter(arrayListOf(), this, recycler_recompensas)

        recycler_recompensas.adapter = adapter

        // Must come before setupBottomSheet, which is the first access of the lazy bottomDialog.
        bottomSheet = findViewById(R.id.bottom_sheet_info_boost)

        // setup runs after this and replaces the empty overlay click listener set here, so
        // swapping these two calls would leave overlay taps doing nothing.
        setupBottomSheet()

        setup()

        setUser()

        presenter.loadFidelidades()
    }

    private fun setupBottomSheet() {
        bottomDialog.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Keeps the dimming overlay in step with the sheet when it is dragged or dismissed
                // to hidden.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    findViewById<RelativeLayout>(R.id.view_background).visibility = View.GONE
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }
        })

        findViewById<RelativeLayout>(R.id.view_background).setOnClickListener { }
    }

    private fun setUser() {

        val urlImageUser = AutenticacaoHelper.obterFotoUsuario(this)

        // Skips the image load when UIUtil reports the context as unavailable.
        if (UIUtil(this).contextIsAvailable(this)) {
            Glide.with(this)
                    .load(urlImageUser)
                    .apply(RequestOptions().fitCenter())
                    .into(imageview_avatar)
        }

        val usuario = SharedLocalBD.getUsuario(this)

        tv_nome.text = usuario.nome + " " + usuario.sobreNome
    }

    private fun setup() {
        card_nivel_barra.setOnClickListener {
            openBottomSheet()
        }

        // Tapping outside the sheet closes both the sheet and the overlay.
        findViewById<RelativeLayout>(R.id.view_background).setOnClickListener {
            bottomDialog.hide()
            findViewById<RelativeLayout>(R.id.view_background).visibility = View.GONE
        }

        bt_entenda_programa.setOnClickListener {
            startActivity(Intent(this, FidelidadeBoostInfoActivity::class.java))
        }

    }

    private fun openBottomSheet() {
        // calcularNivel sets boostNivel only once data with points and stages has arrived; with
        // zero points the first stage (the default level) is shown, and before any data nothing.
        val estagio = (boostNivel ?: boostPontos)?.estagios?.firstOrNull() ?: return

            findViewById<RelativeLayout>(R.id.view_background).visibility = View.VISIBLE
            findViewById<View>(R.id.bottom_sheet_info_boost).visibility = View.VISIBLE
        // Fills the sheet from the current level and stage before it is shown.
        bottomDialog.buildInfoBoost(bottomSheet, nivel, estagio)
        bottomDialog.show()
    }

    override fun showEmpty(show: Boolean) {
        if (show) {
            relative_vazio.visibility = View.VISIBLE
        } else {
            relative_vazio.visibility = View.GONE
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Home goes back, and super still gets the item because the method falls through to it.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Success uses the sucesso colour with a check icon; failure uses the erro colour with the
     * other icon.
     */
    override fun showSenakBarTop(msg: String, sucess: Boolean) {

        if (sucess) {
            showSneakBarTop(findViewById<CoordinatorLayout>(R.id.main_fidelidade), msg, R.color.sucesso, R.drawable.icn_check_white)
        } else {
            showSneakBarTop(findViewById<CoordinatorLayout>(R.id.main_fidelidade), msg, R.color.erro, R.drawable.iconex)
        }
    }

    /**
     * Both animation helpers come from BaseActivity and drive the same animation_view.
     */
    override fun showProgress(show: Boolean) {
        if (show) {
            initLoadingExplosao(animation_view)
        } else {
            addFinishLoading(animation_view)
        }
    }

    private fun setPontosUser() {

        // Points are truncated for display, e.g. 150.7 shows as 150; without boostNivel both
        // counters show 0.
        tv_nr_selos_arc.text = (boostNivel?.pontos ?: 0.0).toInt().toString()
        tv_nr_selos.text = (boostNivel?.pontos ?: 0.0).toInt().toString()
        tv_nivel.text = boostNivel?.estagios?.first()?.nome ?: "Entusiasta"

        val boost = boostNivel?.estagios?.first()?.valor ?: 0.0

        // Only a multiplier above 1.0 shows the boost badge; the title uses the truncated value,
        // so 1.5 passes the check but lands in the else branch as "1x", while 2.0 gives "Dobro".
        if (boost > 1.0) {
            tv_valor_boost.text = String.format("%dx", boost.toInt())
            relative_boost.alpha = 1f
            relative_boost.visibility = View.VISIBLE

            when(boost.toInt()) {
                2 -> findViewById<TextView>(R.id.tx_boost_title).text = "Dobro"
                3 -> findViewById<TextView>(R.id.tx_boost_title).text = "Triplo"
                else -> findViewById<TextView>(R.id.tx_boost_title).text = String.format("%dx", boost.toInt())
            }

            findViewById<TextView>(R.id.tv_niel_barra).text = String.format("Oba! Seu nível oferece %dx mais selos.\nAproveite!", boost.toInt())

        } else {
            // A multiplier of 1.0 or less, or no reached stage (0.0), hides the badge and shows
            // the level-up prompt instead.
            relative_boost.visibility = View.GONE
            tv_valor_boost.text = ""
            relative_boost.alpha = 0.5f
            tv_niel_barra.text = "Suba de nível para ganhar selos em dobro\ne multiplicar seus pontos!"
        }
    }

    override fun showFidelidadeBoost(list: ArrayList<ListItem>, cartelas: List<Cartela>?, boostPontos: BoostPontos?, boostIntervaloPontos: BoostIntervaloPontos?) {

        // A null list leaves cartela null, but a non-null empty list makes get(0) throw.
        cartela = cartelas?.get(0)
        this.boostPontos = boostPontos
        this.boostIntervaloPontos = boostIntervaloPontos

        // These steps depend on each other: calcularNivel sets nivel and boostNivel, which the
        // interval lookup, the point labels and the colours all read.
        calcularNivel()

        calcularBoostIntervalo()

        setPontosUser()

        setupColors()

        adapter?.replaceData(list)
    }

    /**
     * Left empty: this screen only reacts to the boost variant of the callback.
     */
    override fun showFidelidades(list: ArrayList<ListItem>, cartelas: List<Cartela>?) {

    }

    private fun setupColors() {

        // Level 2 colours two bar segments and level 3 colours three; any other value, including
        // 1, uses the level-1 look with one segment. The fallback names apply when boostNivel is
        // null.
        when (nivel) {
            2 -> {
                image_nivel.setImageResource(R.drawable.ic_nivel2)
                card_info_user.setBackgroundResource(R.drawable.corner_boost_nivel2)
                tv_valor_boost.setTextColor(ContextCompat.getColor(this, R.color.boost_nivel2))
                image_boost_time.setBackgroundResource(R.drawable.ic_boost_time2)
                card_boost_time.strokeColor = ContextCompat.getColor(this, R.color.boost_nivel2)
                tv_prazo_boost.setTextColor(ContextCompat.getColor(this, R.color.boost_nivel2))
                image_arc_nivel.setBackgroundResource(R.drawable.ic_arc_nivel2)
                image_inside_arc.setBackgroundResource(R.drawable.ic_nivel_inside2)
                tv_nr_selos_arc.setTextColor(ContextCompat.getColor(this, R.color.boost_numero_nivel2))
                card_descricao_nivel.strokeColor =  ContextCompat.getColor(this, R.color.boost_nivel2)
                tv_descricao_nivel.setTextColor(ContextCompat.getColor(this, R.color.boost_nivel2))
                image_boost_barra.setBackgroundResource(R.drawable.ic_boost_info2)
                relative_barra1.setBackgroundColor(ContextCompat.getColor(this, R.color.boost_nivel2))
                relative_barra2.setBackgroundColor(ContextCompat.getColor(this, R.color.boost_nivel2))
                tv_descricao_nivel.text = String.format("Você é %s.\nAproveite os seus benefícios!", boostNivel?.estagios?.first()?.nome ?: "Conhecedor")
            }
            3 -> {
                image_nivel.setImageResource(R.drawable.ic_nivel3)
                card_info_user.setBackgroundResource(R.drawable.corner_boost_nivel3)
                tv_valor_boost.setTextColor(ContextCompat.getColor(this, R.color.boost_nivel3))
                image_boost_time.setBackgroundResource(R.drawable.ic_boost_time3)
                card_boost_time.strokeColor = ContextCompat.getColor(this, R.color.boost_nivel3)
                tv_prazo_boost.setTextColor(ContextCompat.getColor(this, R.color.boost_nivel3))
                image_arc_nivel.setBackgroundResource(R.drawable.ic_arc_nivel3)
                image_inside_arc.setBackgroundResource(R.drawable.ic_nivel_inside3)
                tv_nr_selos_arc.setTextColor(ContextCompat.getColor(this, R.color.boost_numero_nivel3))
                card_descricao_nivel.strokeColor =  ContextCompat.getColor(this, R.color.boost_nivel3)
                tv_descricao_nivel.setTextColor(ContextCompat.getColor(this, R.color.boost_nivel3))
                image_boost_barra.setBackgroundResource(R.drawable.ic_boost_info3)
                relative_barra1.setBackgroundColor(ContextCompat.getColor(this, R.color.boost_nivel3))
                relative_barra2.setBackgroundColor(ContextCompat.getColor(this, R.color.boost_nivel3))
                relative_barra3.setBackgroundColor(ContextCompat.getColor(this, R.color.boost_nivel3))
                tv_descricao_nivel.text = String.format("Você é %s.\nAproveite os seus benefícios!", boostNivel?.estagios?.first()?.nome ?: "Especialista")
            }
            else -> {
                image_nivel.setImageResource(R.drawable.ic_nivel1)
                card_info_user.setBackgroundResource(R.drawable.corner_boost_nivel1)
                tv_valor_boost.setTextColor(ContextCompat.getColor(this, R.color.boost_nivel1))
                image_boost_time.setBackgroundResource(R.drawable.ic_boost_time1)
                card_boost_time.strokeColor = ContextCompat.getColor(this, R.color.boost_nivel1)
                tv_prazo_boost.setTextColor(ContextCompat.getColor(this, R.color.boost_nivel1))
                image_arc_nivel.setBackgroundResource(R.drawable.ic_arc_nivel1)
                image_inside_arc.setBackgroundResource(R.drawable.ic_nivel_inside1)
                tv_nr_selos_arc.setTextColor(ContextCompat.getColor(this, R.color.boost_numero_nivel1))
                card_descricao_nivel.strokeColor =  ContextCompat.getColor(this, R.color.boost_nivel1)
                tv_descricao_nivel.setTextColor(ContextCompat.getColor(this, R.color.boost_nivel1))
                image_boost_barra.setBackgroundResource(R.drawable.ic_boost_info1)
                relative_barra1.setBackgroundColor(ContextCompat.getColor(this, R.color.boost_nivel1))
                tv_descricao_nivel.text = String.format("Você é %s.\nSuba de nível e aproveite mais benefícios.", boostNivel?.estagios?.first()?.nome ?: "Entusiasta")
            }

        }
    }

    /**
     * Picks the reached stage by scanning stages from index 1 and keeping the last one whose nivel
     * threshold is at or below the points. Example: thresholds 0, 100, 300 with 150 points gives
     * nivel 2 and stage index 1; with 350 points, nivel 3.
     */
    private fun calcularNivel(): Int {

        val pontos = boostPontos?.pontos ?: 0.0

        // With zero or missing points, neither nivel nor boostNivel is touched.
        if (pontos > 0.0) {
            val tamanho = boostPontos?.estagios?.size ?: 0
            if (tamanho > 0) {
                // Index 0 is the default when no later threshold is met, and the loop never tests
                // it.
                var estagio: EstagioBoostPontos? = boostPontos?.estagios?.first()
                boostNivel = BoostPontos()
                for (i: Int in 1 until tamanho) {
                    // A stage with a null threshold counts as 0.0 and is therefore treated as
                    // reached.
                    if ((boostPontos?.estagios?.get(i)?.nivel ?: 0.0) <= pontos)
                    {
                        nivel = i+1
                        estagio = boostPontos?.estagios?.get(i)
                    }
                }

                boostNivel!!.pontos = pontos

                boostNivel!!.estagios = ArrayList()

                boostNivel!!.estagios!!.add(estagio!!)
            }
        }

        return nivel
    }

    private fun calcularBoostIntervalo() {

        // Without a reached stage the id falls back to 0, and the filter then matches interval
        // stages carrying that id.
        val configuracaoId = boostNivel?.estagios?.first()?.fidelidadeConfiguracaoBoostId ?: 0

        val estagios = boostIntervaloPontos?.estagios?.filter {
            it.fidelidadeConfiguracaoBoostId == configuracaoId
        }

        if ((estagios?.size ?: 0) > 0) {
            boostNivelIntervalo = estagios?.first()
        }

        // Entered both for a fresh match and for a value kept from an earlier call.
        if (boostNivelIntervalo != null) {

            val periodoProximoPedido = boostNivelIntervalo?.periodoProximoPedido

            if (!TextUtils.isEmpty(periodoProximoPedido)) {

                // periodoProximoPedido: data em [0, 10) e horário em [11, 16)
                val horario = periodoProximoPedido!!.substring(11, 16)

                val data = stringToDate(periodoProximoPedido.substring(0, 10))

                // The multiplier is truncated, so a valor of 2.0 reads "2x"; the time card only
                // becomes visible on this path.
                findViewById<TextView>(R.id.tv_prazo_boost).text = String.format("Você tem %dx + selos comprando até às %s de %s", (boostNivelIntervalo?.valor ?: 0.0).toInt(), horario, data)

                findViewById<MaterialCardView>(R.id.card_boost_time).visibility = View.VISIBLE

            }
        }

    }

}
