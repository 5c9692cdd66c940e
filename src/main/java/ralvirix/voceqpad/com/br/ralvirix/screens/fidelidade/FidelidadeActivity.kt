/*
 * Shows the user's loyalty prizes in a list fed by FidelidadePresenter. onCreate wires the
 * toolbar, an empty PremioItemAdapter and the level button, and only then calls loadFidelidades.
 * The presenter then answers through showFidelidades, which swaps the adapter's rows, and
 * showFidelidadeBoost, which decides whether the level button shows. Progress, the empty state and
 * snackbar messages go to views of the activity_fidelidade layout.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.fidelidade

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.activity_fidelidade.*

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.BoostIntervaloPontos
import ralvirix.voceqpad.com.br.ralvirix.data.model.BoostPontos
import ralvirix.voceqpad.com.br.ralvirix.data.model.Cartela
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.screens.base.BaseActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.fidelidade.adapter.PremioItemAdapter
import ralvirix.voceqpad.com.br.ralvirix.screens.fidelidade_boost.FidelidadeBoostActivity
import ralvirix.voceqpad.com.br.ralvirix.util.ListItem

/**
 * The user's loyalty cards with their prizes; when the programme has levels, a button opens the
 * level screen (FidelidadeBoostActivity).
 */
class FidelidadeActivity : BaseActivity(), FidelidadeContract.UserView {

    private var adapter: PremioItemAdapter? = null

    /**
     * Built on first use, which is the loadFidelidades call at the end of onCreate; the ApiClient
     * is initialised with this activity at that point.
     */
    private val presenter: FidelidadeContract.UserActionsListener<FidelidadeContract.UserView> by lazy {
        FidelidadePresenter(this, this, ApiClient().apply { init(this@FidelidadeActivity) })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fidelidade)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        recycler_premios.layoutManager = LinearLayoutManager(this)
        adapter = PremioItemAdapter(arrayListOf(), this, recycler_premios)
        recycler_premios.adapter = adapter

        bt_nivel.setOnClickListener {
            startActivity(Intent(this, FidelidadeBoostActivity::class.java))
        }

        // Runs after the adapter is attached, so rows sent to showFidelidades reach the adapter
        // created above instead of being dropped by the null-safe call.
        presenter.loadFidelidades()
    }

    override fun showProgress(show: Boolean) {
        if (show) initLoadingExplosao(animation_view) else finishLoadingExplosao(animation_view)
    }

    override fun showEmpty(show: Boolean) {
        relative_vazio.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showFidelidades(list: ArrayList<ListItem>, cartelas: List<Cartela>?) {
        adapter?.replaceData(list)
    }

    override fun showFidelidadeBoost(list: ArrayList<ListItem>, cartelas: List<Cartela>?, boostPontos: BoostPontos?, boostIntervaloPontos: BoostIntervaloPontos?) {
        // A null boostPontos, a null estagios or an empty estagios all hide the button; a single
        // stage is enough to show it.
        bt_nivel.visibility = if (boostPontos?.estagios.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    override fun showSenakBarTop(msg: String, sucess: Boolean) {
        // Passes 0 as the colour argument and anchors the message on main_fidelidade.
        showSenakBarTop(msg, sucess, 0, main_fidelidade)
    }

    /**
     * The toolbar's up arrow goes back like the system back key, and the item is still handed on
     * to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
