/*
 * Builds the wallet screen from two independent requests fired in onCreate: the card list, and the
 * statement with its balance. Both fill plain LinearLayouts with rows from addLinha, and each
 * clears its layout first so a reload never duplicates rows. Tapping a row fills one of two bottom
 * sheets, which start hidden. A removed or newly added card reloads the list and sets RESULT_OK,
 * so the caller learns the cards changed.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.carteira

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.android.volley.VolleyError
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.android.synthetic.main.activity_carteira.*

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.CartoesItem
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.RemoverCartaoRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.BaseResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.ObterCartoesResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.ObterExtratoCarteiraResponse
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.screens.base.BaseActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.cadastro_cartoes.CadastroCartoesActivity
import ralvirix.voceqpad.com.br.ralvirix.util.buildExcluirCartaoBar
import ralvirix.voceqpad.com.br.ralvirix.util.buildExtratoBar
import ralvirix.voceqpad.com.br.ralvirix.util.formatCurrency
import ralvirix.voceqpad.com.br.ralvirix.util.hide
import ralvirix.voceqpad.com.br.ralvirix.util.show
import ralvirix.voceqpad.com.br.ralvirix.util.stringToDate

/**
 * The user's wallet: the cards grouped by type (tap one to remove it), a new card through
 * CadastroCartoesActivity, the balance and its statement (tap a line for its detail).
 */
class CarteiraActivity : BaseActivity() {

    private val apiClient by lazy { ApiClient().apply { init(this@CarteiraActivity) } }
    /**
     * The sheet behaviours are lazy so they are looked up only after setContentView has made the
     * synthetic sheet views available.
     */
    private val bottomExcluir by lazy { BottomSheetBehavior.from<View>(bottom_sheet_excluir_cartao) }
    private val bottomExtrato by lazy { BottomSheetBehavior.from<View>(bottom_sheet_extrato) }

    companion object {
        /**
         * Request code matched in onActivityResult to tell a card-registration result from any
         * other.
         */
        const val CADASTRAR_CARTAO = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_carteira)
        setSupportActionBar(toolbar_carteira)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        bottomExcluir.hide()
        bottomExtrato.hide()

        bt_adicionar_cartao.setOnClickListener {
            startActivityForResult(Intent(this, CadastroCartoesActivity::class.java), CADASTRAR_CARTAO)
        }

        // These calls are independent and fill different layouts, so either may answer first.
        loadCartoes()
        loadExtrato()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The cart opens the wallet for a result and reloads its cards on RESULT_OK.
        if (requestCode == CADASTRAR_CARTAO && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            loadCartoes()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The wallet belongs to no establishment, so the cards are asked for with establishment 0.
     */
    private fun loadCartoes() {
        // Each group adds a heading row with its tipo, then one indented row per card showing
        // bandeira and dados; only card rows get a click listener. The layout is cleared before
        // sucesso is checked, so a failed reload leaves the list empty under the server's message.
        apiClient.obterCartoes(0, false, false, { response: ObterCartoesResponse ->
            linear_cartoes.removeAllViews()
            if (response.sucesso) {
                response.cartoesUsuario.orEmpty().forEach { grupo ->
                    addLinha(linear_cartoes, grupo.tipo.orEmpty())
                    grupo.cartoes.orEmpty().forEach { cartao ->
                        addLinha(linear_cartoes, "    ${cartao.bandeira} ${cartao.dados}").setOnClickListener {
                            // The sheet is rebuilt for the tapped card on every tap, and a
                            // confirmed removal comes back through removerCartao with that card.
                            bottomExcluir.buildExcluirCartaoBar(bottom_sheet_excluir_cartao, cartao) { removerCartao(it) }
                            bottomExcluir.show()
                        }
                    }
                }
            } else
                showSenakBarTop(response.mensagem.orEmpty(), false, 0, main_carteira)
        }, { error: VolleyError -> showSenakBarTop("Ocorreu um erro", false, 0, main_carteira) })
    }

    private fun removerCartao(cartao: CartoesItem) {
        // Only cartaoId is sent. On success the list is fetched again rather than edited locally,
        // so the screen shows what the server now holds.
        apiClient.removerCartao(RemoverCartaoRequest(cartao.cartaoId), { response: BaseResponse ->
            if (response.sucesso) {
                setResult(Activity.RESULT_OK)
                loadCartoes()
            } else
                showSenakBarTop(response.mensagem.orEmpty(), false, 0, main_carteira)
        }, { error: VolleyError -> showSenakBarTop("Não foi possível remover o cartão", false, 0, main_carteira) })
    }

    private fun loadExtrato() {
        apiClient.loadExtrato({ response: ObterExtratoCarteiraResponse ->
            val carteira = response.carteiras?.firstOrNull()
            // Only the first wallet is used; with none, the balance shows as 0.0 and the statement
            // stays empty.
            text_saldo.text = formatCurrency(carteira?.saldo ?: 0.0)
            linear_extrato.removeAllViews()
            // The first ten characters of each line's data go to stringToDate. A null data gives
            // an empty date text, and a null valor shows as 0.0.
            carteira?.extrato.orEmpty().forEach { pontos ->
                val data = pontos.data?.let { stringToDate(it.substring(0, 10)) }.orEmpty()
                addLinha(linear_extrato, "$data    ${formatCurrency(pontos.valor ?: 0.0)}").setOnClickListener {
                    bottomExtrato.buildExtratoBar(bottom_sheet_extrato, pontos)
                    bottomExtrato.show()
                }
            }
        }, { error: VolleyError -> showSenakBarTop("Ocorreu um erro", false, 0, main_carteira) })
    }

    /**
     * Inflates without attaching, then adds the row explicitly, so it gets the list's layout
     * params; item_carteira's root must be a TextView for the cast to hold. Returns the row so
     * callers can set a click listener.
     */
    private fun addLinha(lista: LinearLayout, texto: String): TextView {
        val linha = layoutInflater.inflate(R.layout.item_carteira, lista, false) as TextView
        linha.text = texto
        lista.addView(linha)
        return linha
    }
}
