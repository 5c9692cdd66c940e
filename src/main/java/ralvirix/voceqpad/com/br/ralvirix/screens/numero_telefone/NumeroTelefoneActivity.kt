/*
 * Collects a masked phone number and starts the chosen code-verification screen for a result. The
 * WhatsApp option is shown only when the stored setting is true. When that screen returns
 * RESULT_OK, this one passes RESULT_OK to its own caller and closes. Any other result leaves the
 * user here to try again.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.numero_telefone

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.bridabex.gurleensethi.liteutils.validator
import kotlinx.android.synthetic.main.activity_numero_telefone.*
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.screens.base.BaseActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.verificacao_codigo.VerificacaoCodigoActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.verificacao_codigo_whats.VerificacaoCodigoWhatsActivity
import ralvirix.voceqpad.com.br.ralvirix.util.MaskEditUtil
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD

/**
 * Asks for the phone number and opens the code screen, by SMS or (when the app's settings allow
 * it) by WhatsApp. RESULT_OK goes back once the code is confirmed.
 */
class NumeroTelefoneActivity : BaseActivity() {

    /**
     * Tags the verification request so onActivityResult reacts only to it.
     */
    private val REQUEST_VERIFICACAO = 653

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_numero_telefone)

        edit_telefone.addTextChangedListener(MaskEditUtil.mask(edit_telefone, "(##) #####-####"))
        // The setting defaults to false, so the WhatsApp button stays hidden unless the setting
        // was saved as true.
        if (!SharedLocalBD.preferencias(this).getBoolean(SharedLocalBD.CONFIGURACAO_WHATSAPP, false)) {
            bt_whatsapp.visibility = View.GONE
        }

        imageview_fechar.setOnClickListener { finish() }
        bt_sms.setOnClickListener { verificar(Intent(this, VerificacaoCodigoActivity::class.java)) }
        bt_whatsapp.setOnClickListener { verificar(Intent(this, VerificacaoCodigoWhatsActivity::class.java)) }
    }

    private fun verificar(intent: Intent) {
        // An empty field gets the error text and stops here. nonEmpty is the only check, so any
        // non-empty text passes.
        val valid = validator(edit_telefone).nonEmpty()
            .addErrorCallback { edit_telefone.error = "Informe o telefone" }.validate()
        if (valid) {
            // Both code screens read the number under VerificacaoCodigoActivity.TELEFONE, in the
            // form MaskEditUtil.unmask returns.
            intent.putExtra(VerificacaoCodigoActivity.TELEFONE, MaskEditUtil.unmask(edit_telefone.text.toString()))
            startActivityForResult(intent, REQUEST_VERIFICACAO)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_VERIFICACAO && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
