/*
 * Drives the SMS code screen. onCreate reads the phone, asks the presenter for a code on a fresh
 * start and wires the buttons to presenter calls. The presenter answers through the UserView
 * methods, which show progress or messages, or finish the screen. The presenter is created on
 * first use and released in onDestroy.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.verificacao_codigo

import android.app.Activity
import android.os.Bundle
import kotlinx.android.synthetic.main.activity_verificacao_codigo.*
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.screens.base.BaseActivity

/**
 * Sends a code by SMS to the phone in the extra TELEFONE and checks the code typed; resend and a
 * voice call are offered. RESULT_OK once the phone is confirmed.
 */
class VerificacaoCodigoActivity : BaseActivity(), VerificacaoCodigoContract.UserView {

    companion object {
        const val TELEFONE = "telefone"
    }

    /**
     * Built lazily with an ApiClient initialised on this activity; the first access is usually the
     * code request in onCreate.
     */
    private val presenter: VerificacaoCodigoContract.UserActionsListener<VerificacaoCodigoContract.UserView> by lazy {
        val apiClient = ApiClient()
        apiClient.init(this)
        VerificacaoCodigoPresenter(this, this, apiClient)
    }

    private var telefone = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verificacao_codigo)

        // A missing extra leaves telefone empty, and the code request still goes out with it.
        telefone = intent.getStringExtra(TELEFONE) ?: ""
        text_telefone.text = telefone
        // Runs only on a fresh start, so a rotation or other recreation does not send a second
        // code.
        if (savedInstanceState == null) {
            presenter.solicitarrCodigo(telefone)
        }

        imageview_fechar.setOnClickListener { finish() }
        bt_verificar.setOnClickListener { presenter.enviarCodigo(edit_codigo.text.toString(), telefone) }
        bt_reenviar.setOnClickListener { presenter.solicitarrCodigo(telefone) }
        bt_ligar.setOnClickListener { presenter.ligarCodigo() }
    }

    override fun showProgress(show: Boolean) {
        if (show) {
            initLoadingExplosao(animation_view)
        } else {
            finishLoadingExplosao(animation_view)
        }
    }

    override fun codigoVerificado() {
        // Closing with imageview_fechar finishes without setting a result, so the caller then sees
        // RESULT_CANCELED.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun erroNaVerificacao(msg: String) {
        showSenakBarTop(msg, false)
    }

    override fun showSenakBarTop(msg: String, sucess: Boolean) {
        showSenakBarTop(msg, sucess, 0, main_verificacao)
    }

    override fun ligarCodigoSucesso() {
        showSenakBarTop("Você vai receber uma ligação com o código.", true)
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }
}
