/*
 * salvar checks both fields and copies them onto the stored user, or onto a new request when none
 * is stored. It then sends that user to completarCadastroUsuario. Both the success and failure
 * callbacks stop the loading animation first. Only a reply with sucesso saves the user locally and
 * closes with RESULT_OK; any other outcome shows a message and keeps the form open.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.cadastro.CompletarCadastro

import android.app.Activity
import android.os.Bundle
import com.bridabex.gurleensethi.liteutils.validator
import kotlinx.android.synthetic.main.activity_completar_cadastro.*
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastroUsuarioRequest
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.screens.base.BaseActivity
import ralvirix.voceqpad.com.br.ralvirix.util.AutenticacaoHelper
import ralvirix.voceqpad.com.br.ralvirix.util.MaskEditUtil

/**
 * Asks a logged-in user whose account lacks them for the CPF and birth date, and saves them on the
 * server and in the stored user.
 */
class CompletarCadastroActivity : BaseActivity() {

    /**
     * Created and initialised on the first save.
     */
    private val apiClient: ApiClient by lazy {
        ApiClient().apply { init(this@CompletarCadastroActivity) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_completar_cadastro)

        edit_cpf.addTextChangedListener(MaskEditUtil.mask(edit_cpf, "###.###.###-##"))
        edit_data_nascimento.addTextChangedListener(MaskEditUtil.mask(edit_data_nascimento, "##/##/####"))

        imageview_fechar.setOnClickListener { finish() }
        bt_salvar.setOnClickListener { salvar() }
    }

    private fun salvar() {
        // Both validators run before the check, so both empty fields are flagged in one tap.
        val validCpf = validator(edit_cpf).nonEmpty()
            .addErrorCallback { edit_cpf.error = "Informe o CPF" }.validate()
        val validData = validator(edit_data_nascimento).nonEmpty()
            .addErrorCallback { edit_data_nascimento.error = "Informe a data de nascimento" }.validate()
        if (!validCpf || !validData) return

        // Without a stored user, only cpf and dataNascimento are set on what is sent.
        val usuario = AutenticacaoHelper.obterUsuario(this) ?: CadastroUsuarioRequest()
        usuario.cpf = edit_cpf.text.toString()
        usuario.dataNascimento = edit_data_nascimento.text.toString()

        initLoadingExplosao(animation_view)
        apiClient.completarCadastroUsuario(usuario, {
            finishLoadingExplosao(animation_view)
            if (it.sucesso) {
                // The local copy changes only after the server accepts, so a rejected save leaves
                // it as it was.
                AutenticacaoHelper.salvarUsuario(this, usuario)
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                // A reply with no mensagem shows an empty message.
                showSenakBarTop(it.mensagem ?: "", false, 0, main_completar_cadastro)
            }
        }, {
            finishLoadingExplosao(animation_view)
            showSenakBarTop("Não foi possível salvar os dados", false, 0, main_completar_cadastro)
        })
    }
}
