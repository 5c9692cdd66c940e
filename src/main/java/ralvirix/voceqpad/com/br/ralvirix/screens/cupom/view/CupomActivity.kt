/*
 * Lists the user's coupons from the server in a ListView, adds a coupon by code, and shows one
 * coupon's details in a dialog. The cupons field is the list behind the adapter, so a tap's
 * position indexes it directly, and only a successful load replaces it. Adding a coupon reloads
 * the whole list and sets RESULT_OK.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.cupom.view

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.SimpleAdapter

import androidx.appcompat.app.AlertDialog

import kotlinx.android.synthetic.main.activity_cupom.*

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.Cupons
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastrarCupomRequest
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.screens.base.BaseActivity
import ralvirix.voceqpad.com.br.ralvirix.util.stringToDate

/**
 * The user's coupons; a code adds one, and tapping one shows its details with the products it
 * does not cover.
 */
class CupomActivity : BaseActivity() {

    private val apiClient: ApiClient by lazy {
        ApiClient().apply { init(this@CupomActivity) }
    }

    /**
     * Empty until the first load. If a reload fails it keeps its old contents, so taps stay
     * consistent with the rows shown.
     */
    private var cupons: List<Cupons> = listOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cupom)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        bt_adicionar_cupom.setOnClickListener { adicionarCupom() }
        // The position maps straight into cupons, since the SimpleAdapter was built from cupons in
        // the same order.
        list_cupons.setOnItemClickListener { _, _, position, _ -> mostrarCupom(cupons[position]) }

        loadCupons()
    }

    private fun loadCupons() {
        initLoadingExplosao(animation_view)
        apiClient.obterCupons({
            finishLoadingExplosao(animation_view)
            if (it.sucesso) {
                cupons = it.cupons ?: listOf()
                // A null cupons in the response is treated as an empty list, which shows the empty
                // text.
                text_vazio.visibility = if (cupons.isEmpty()) View.VISIBLE else View.GONE
                list_cupons.adapter = SimpleAdapter(this, cupons.map {
                    // Each coupon becomes a two-line row: nome, then descricao with the expiry
                    // date made from the first ten characters of dataExpiracao.
                    mapOf("nome" to it.nome, "descricao" to "${it.descricao}\nVálido até ${stringToDate(it.dataExpiracao.substring(0, 10))}")
                }, android.R.layout.simple_list_item_2, arrayOf("nome", "descricao"), intArrayOf(android.R.id.text1, android.R.id.text2))
            } else {
                showSenakBarTop(it.mensagem ?: "", false, 0, main_cupom)
            }
        }, {
            finishLoadingExplosao(animation_view)
            showSenakBarTop("Não foi possível obter seus cupons", false, 0, main_cupom)
        })
    }

    private fun adicionarCupom() {
        // The code is trimmed, so one made only of spaces counts as empty and no request is sent.
        val codigo = edit_cupom.text.toString().trim()
        if (codigo.isEmpty()) {
            edit_cupom.error = "Informe o código do cupom"
            return
        }
        initLoadingExplosao(animation_view)
        apiClient.cadastrarCupom(CadastrarCupomRequest(codigo), {
            finishLoadingExplosao(animation_view)
            if (it.sucesso) {
                edit_cupom.setText("")
                // The cart opens this list for a result and reloads its coupon on RESULT_OK.
                setResult(Activity.RESULT_OK)
                showSenakBarTop("Cupom adicionado!", true, 0, main_cupom)
                loadCupons()
            } else {
                showSenakBarTop(it.mensagem ?: "", false, 0, main_cupom)
            }
        }, {
            finishLoadingExplosao(animation_view)
            showSenakBarTop("Não foi possível adicionar o cupom", false, 0, main_cupom)
        })
    }

    private fun mostrarCupom(cupom: Cupons) {
        apiClient.validarCupom(cupom.cupomId, {
            // The excluded products are appended only when the check succeeds and lists some,
            // joined with commas; a null titulo becomes an empty name. A failed check still opens
            // the dialog, just without that line.
            val produtos = if (it.sucesso && !it.produtos.isNullOrEmpty()) "\n\nNão vale para: " + it.produtos.joinToString { produto -> produto.titulo ?: "" } else ""
            AlertDialog.Builder(this)
                .setTitle(cupom.nome)
                .setMessage("${cupom.descricao}\nVálido até ${stringToDate(cupom.dataExpiracao.substring(0, 10))}$produtos")
                .setPositiveButton("OK", null)
                .show()
        }, {
            // Only a request error skips the dialog.
            showSenakBarTop("Não foi possível obter o cupom", false, 0, main_cupom)
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
