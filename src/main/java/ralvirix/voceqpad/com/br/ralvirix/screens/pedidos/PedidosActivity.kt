/*
 * Loads the order history one page at a time through ApiClient.obterPedidos. Each page is appended
 * to pedidos, and a two-line SimpleAdapter is rebuilt from the whole list, so a row position
 * indexes pedidos directly when a receipt is opened. The last held order's id is the cursor for
 * the next page.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.pedidos

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.SimpleAdapter

import kotlinx.android.synthetic.main.activity_pedidos.*

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.PedidoHistorico
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.screens.base.BaseActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.comprovantes.ComprovanteActivity
import ralvirix.voceqpad.com.br.ralvirix.util.formatCurrency
import ralvirix.voceqpad.com.br.ralvirix.util.stringToDate

/**
 * The user's orders, newest first, ten at a time ("Ver mais" asks for the ones after the last
 * shown); tapping one opens its receipt.
 */
class PedidosActivity : BaseActivity() {

    private val apiClient: ApiClient by lazy {
        ApiClient().apply { init(this@PedidosActivity) }
    }

    /**
     * Grows with each page and is never cleared, so list positions stay equal to its indexes.
     */
    private val pedidos = ArrayList<PedidoHistorico>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pedidos)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        list_pedidos.setOnItemClickListener { _, _, position, _ -> abrirComprovante(pedidos[position]) }
        // The next page starts after the last order held. A null id is sent as 0, the same value
        // the first load uses.
        bt_mais.setOnClickListener { loadPedidos(pedidos.last().comandaBalcaoId ?: 0) }

        loadPedidos(0)
    }

    private fun loadPedidos(ultimoRegistro: Int) {
        initLoadingExplosao(animation_view)
        apiClient.obterPedidos(ultimoRegistro, {
            finishLoadingExplosao(animation_view)
            if (it.sucesso) {
                val pagina = it.pedidos ?: listOf()
                pedidos.addAll(pagina)
                // A full page of exactly 10 may have more behind it: 10 rows show the button, and
                // 7 hide it.
                bt_mais.visibility = if (pagina.size == 10) View.VISIBLE else View.GONE
                text_vazio.visibility = if (pedidos.isEmpty()) View.VISIBLE else View.GONE
                // The adapter is rebuilt from every order held, not only the new page. The date
                // shown is the first ten characters of data passed to stringToDate, and a null
                // total is shown as 0.0.
                list_pedidos.adapter = SimpleAdapter(this, pedidos.map {
                    mapOf("titulo" to "${it.estabelecimento} - ${it.status}",
                        "texto" to "Pedido ${it.comandaBalcaoId} de ${stringToDate(it.data.orEmpty().take(10))}: ${formatCurrency(it.total ?: 0.0)}")
                }, android.R.layout.simple_list_item_2, arrayOf("titulo", "texto"), intArrayOf(android.R.id.text1, android.R.id.text2))
            } else {
                // The server's message is shown, or an empty one when it sends none; no orders are
                // added.
                showSenakBarTop(it.mensagem ?: "", false, 0, main_pedidos)
            }
        }, {
            finishLoadingExplosao(animation_view)
            showSenakBarTop("Não foi possível obter seus pedidos", false, 0, main_pedidos)
        })
    }

    private fun abrirComprovante(pedido: PedidoHistorico) {
        startActivity(Intent(this, ComprovanteActivity::class.java).putExtra(ComprovanteActivity.COMANDA_ID, pedido.comandaBalcaoId ?: 0))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
