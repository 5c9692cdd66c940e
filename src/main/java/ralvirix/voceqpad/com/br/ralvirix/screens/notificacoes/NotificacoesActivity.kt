/*
 * Fetches the notifications once in onCreate and shows each as a two-line row of title and
 * message, or an empty-state text when there are none. Failures show in the top bar.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.notificacoes

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.SimpleAdapter

import kotlinx.android.synthetic.main.activity_notificacoes.*

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.screens.base.BaseActivity

/**
 * The user's notifications, newest first.
 */
class NotificacoesActivity : BaseActivity() {

    private val apiClient: ApiClient by lazy {
        ApiClient().apply { init(this@NotificacoesActivity) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notificacoes)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The loading animation starts before the request and is finished in both the result
        // callback and the error callback.
        initLoadingExplosao(animation_view)
        apiClient.obterNotificacoes({
            finishLoadingExplosao(animation_view)
            // A reply with sucesso false shows its own message, or empty text when it has none.
            if (it.sucesso) {
                val notificacoes = it.notificacoes ?: listOf()
                text_vazio.visibility = if (notificacoes.isEmpty()) View.VISIBLE else View.GONE
                // The keys "titulo" and "mensagem" map to text1 and text2 of the platform's
                // two-line row.
                list_notificacoes.adapter = SimpleAdapter(this, notificacoes.map {
                    mapOf("titulo" to it.titulo, "mensagem" to it.mensagem)
                }, android.R.layout.simple_list_item_2, arrayOf("titulo", "mensagem"), intArrayOf(android.R.id.text1, android.R.id.text2))
            } else {
                showSenakBarTop(it.mensagem ?: "", false, 0, main_notificacoes)
            }
        }, {
            finishLoadingExplosao(animation_view)
            showSenakBarTop("Não foi possível obter suas notificações", false, 0, main_notificacoes)
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow acts as back, and the super call still runs afterwards.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
