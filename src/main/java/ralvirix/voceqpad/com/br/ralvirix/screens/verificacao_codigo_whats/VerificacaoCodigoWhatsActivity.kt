/*
 * Follows the same flow as VerificacaoCodigoActivity on the same layout, with the channel chosen
 * per request. The first request and bt_reenviar use WhatsApp, while the extra bt_reenviar_sms
 * asks for an SMS. The presenter is built lazily on an initialised ApiClient and released in
 * onDestroy.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.verificacao_codigo_whats

import android.app.Activity
import android.os.Bundle
import android.view.View
import kotlinx.android.synthetic.main.activity_verificacao_codigo.*
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.screens.base.BaseActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.verificacao_codigo.VerificacaoCodigoActivity

/**
 * Sends a code by WhatsApp to the phone in the extra TELEFONE and checks the code typed; it can
 * be sent again by WhatsApp or by SMS, or read in a voice call. RESULT_OK once the phone is
 * confirmed.
 */
class VerificacaoCodigoWhatsActivity : BaseActivity(), VerificacaoCodigoWhatsContract.UserView {

    private val presenter: VerificacaoCodigoWhatsContract.UserActionsListener<VerificacaoCodigoWhatsContract.UserView> by lazy {
        val apiClient = ApiClient()
        apiClient.init(this)
        VerificacaoCodigoWhatsPresenter(this, this, apiClient)
    }

    private var telefone = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Shares VerificacaoCodigoActivity's layout, so the synthetic view names are the same on
        // both screens.
        setContentView(R.layout.activity_verificacao_codigo)

        // Read with VerificacaoCodigoActivity's TELEFONE key, so callers of either screen use one
        // constant; a missing extra gives an empty phone.
        telefone = intent.getStringExtra(VerificacaoCodigoActivity.TELEFONE) ?: ""
        text_telefone.text = telefone
        // Runs only on a fresh start, so recreating the activity does not send another WhatsApp
        // message.
        if (savedInstanceState == null) {
            presenter.solicitarCodigo(true, telefone)
        }

        // Only this screen makes the SMS resend button visible; VerificacaoCodigoActivity never
        // touches it.
        bt_reenviar_sms.visibility = View.VISIBLE
        imageview_fechar.setOnClickListener { finish() }
        bt_verificar.setOnClickListener { presenter.enviarCodigo(edit_codigo.text.toString(), telefone) }
        bt_reenviar.setOnClickListener { presenter.solicitarCodigo(true, telefone) }
        bt_reenviar_sms.setOnClickListener { presenter.solicitarCodigo(false, telefone) }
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
        setResult(Activity.RESULT_OK)
        // Closing with imageview_fechar instead leaves the default RESULT_CANCELED.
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
