/*
 * Lists promotional products from obterListaCuponsPromocionais in a two-line SimpleAdapter built
 * from promocoes, so a row position indexes that list. Tapping a row fills a detail panel and asks
 * for its stores in a separate request. The select button sends the held promocao; on success it
 * hides the panel and reloads the list so the marks follow the server.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.promotionalVouchers

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.SimpleAdapter

import kotlinx.android.synthetic.main.activity_promotional_vouchers.*

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.ProdutoPromocional
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.SelecionarCupomPromocionalRequest
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.screens.base.BaseActivity

/**
 * The promotional products; tapping one shows the stores where it is valid and lets the user
 * choose it.
 */
class PromotionalVouchersActivity : BaseActivity() {

    private val apiClient: ApiClient by lazy {
        ApiClient().apply { init(this@PromotionalVouchersActivity) }
    }

    /**
     * Replaced whole on each load and kept in row order for the click listener.
     */
    private var promocoes: List<ProdutoPromocional> = listOf()

    /**
     * The product last opened in the panel; selecionarPromocao sends its id.
     */
    private var promocao: ProdutoPromocional? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_promotional_vouchers)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        list_promocoes.setOnItemClickListener { _, _, position, _ -> mostrarPromocao(promocoes[position]) }
        bt_selecionar.setOnClickListener { selecionarPromocao() }

        loadPromocoes()
    }

    private fun loadPromocoes() {
        initLoadingExplosao(animation_view)
        apiClient.obterListaCuponsPromocionais({
            finishLoadingExplosao(animation_view)
            if (it.sucesso) {
                promocoes = it.promocoes ?: listOf()
                text_vazio.visibility = if (promocoes.isEmpty()) View.VISIBLE else View.GONE
                list_promocoes.adapter = SimpleAdapter(this, promocoes.map {
                    // A chosen product gets a second line, "Escolhida", below its description.
                    mapOf("nome" to it.nome, "descricao" to if (it.selecionado == true) "${it.descricao}\nEscolhida" else it.descricao)
                }, android.R.layout.simple_list_item_2, arrayOf("nome", "descricao"), intArrayOf(android.R.id.text1, android.R.id.text2))
            } else {
                showSenakBarTop(it.mensagem ?: "", false, 0, main_vouchers)
            }
        }, {
            finishLoadingExplosao(animation_view)
            showSenakBarTop("Não foi possível obter as promoções", false, 0, main_vouchers)
        })
    }

    private fun mostrarPromocao(item: ProdutoPromocional) {
        promocao = item
        text_promocao.text = item.nome
        // Cleared first so the previous product's stores do not show while this request runs.
        text_estabelecimentos.text = ""
        // Choosing again is blocked when the product is already the chosen one; null counts as not
        // chosen.
        bt_selecionar.isEnabled = item.selecionado != true
        layout_promocao.visibility = View.VISIBLE
        // A null id is sent as 0. A failed or unsuccessful reply leaves the stores text empty.
        apiClient.obterListaEstabelecimentosCupomPromocional(item.id ?: 0, {
            if (it.sucesso) {
                // joinToString uses ", " by default, so two stores read "Válido em: A, B"; a null
                // name adds an empty entry.
                text_estabelecimentos.text = "Válido em: " + (it.estabelecimentos ?: listOf()).joinToString { estabelecimento -> estabelecimento.nome ?: "" }
            }
        }, { })
    }

    private fun selecionarPromocao() {
        initLoadingExplosao(animation_view)
        // With no product opened, the id sent is 0.
        apiClient.selecionarCupomPromocional(SelecionarCupomPromocionalRequest(promocao?.id ?: 0), {
            finishLoadingExplosao(animation_view)
            if (it.sucesso) {
                layout_promocao.visibility = View.GONE
                showSenakBarTop("Promoção escolhida!", true, 0, main_vouchers)
                loadPromocoes()
            } else {
                showSenakBarTop(it.mensagem ?: "", false, 0, main_vouchers)
            }
        }, {
            finishLoadingExplosao(animation_view)
            showSenakBarTop("Não foi possível escolher a promoção", false, 0, main_vouchers)
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
