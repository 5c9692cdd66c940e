/*
 * Sends a contact message. enviar validates the three fields, shows the loading animation and
 * posts a ContatoRequest; both the success and the error callbacks end the animation before
 * showing a message. Nothing is sent while any field fails validation.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.contato

import android.os.Bundle
import android.view.MenuItem

import com.bridabex.gurleensethi.liteutils.validator

import kotlinx.android.synthetic.main.activity_contato.*

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.ContatoRequest
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.screens.base.BaseActivity

/**
 * The contact form: name, e-mail and message, all required.
 */
class ContatoActivity : BaseActivity() {

    /**
     * Created on the first send and initialised with this activity.
     */
    private val apiClient: ApiClient by lazy {
        ApiClient().apply { init(this@ContatoActivity) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contato)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        bt_enviar.setOnClickListener { enviar() }
    }

    private fun enviar() {
        // Every check runs, so each empty field shows its error at once.
        val nome = validator(edit_nome).nonEmpty().addErrorCallback { edit_nome.error = "Informe seu nome" }.validate()
        // The e-mail field is checked for format, not only for presence.
        val email = validator(edit_email).email().addErrorCallback { edit_email.error = "E-mail inválido" }.validate()
        val mensagem = validator(edit_mensagem).nonEmpty().addErrorCallback { edit_mensagem.error = "Escreva sua mensagem" }.validate()
        if (!nome || !email || !mensagem) return

        // The animation covers the screen until one of the two callbacks ends it.
        initLoadingExplosao(animation_view)
        // The values are read from the fields again at send time, untrimmed.
        apiClient.enviarContato(ContatoRequest(edit_nome.text.toString(), edit_email.text.toString(), edit_mensagem.text.toString()), {
            finishLoadingExplosao(animation_view)
            if (it.sucesso) {
                logAnalytics_contato()
                // Only the message is cleared, so name and e-mail stay filled for another message.
                edit_mensagem.setText("")
                showSenakBarTop("Mensagem enviada! Responderemos por e-mail.", true, 0, main_contato)
            } else {
                // A failed response with no mensagem shows an empty snackbar text.
                showSenakBarTop(it.mensagem ?: "", false, 0, main_contato)
            }
        }, {
            finishLoadingExplosao(animation_view)
            showSenakBarTop("Não foi possível enviar sua mensagem", false, 0, main_contato)
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
