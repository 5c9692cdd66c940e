/*
 * Registration screen whose shared state is the usuario request. showDadosUser replaces that
 * request with prefilled social data, and cadastrar copies the form into it and hands it to the
 * presenter. The presenter then calls back through showProgress, showSenakBarTop or
 * showAccountKit, and showAccountKit opens the phone screen for a result. onActivityResult ends
 * the screen on that result and passes every other result to EasyImage, whose picked photo is
 * shown and uploaded.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.cadastro

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.bridabex.gurleensethi.liteutils.validator
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.activity_cadastro.*
import pl.aprilapps.easyphotopicker.EasyImage
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastroUsuarioRequest
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.screens.base.BaseActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.numero_telefone.NumeroTelefoneActivity
import ralvirix.voceqpad.com.br.ralvirix.util.MaskEditUtil
import java.io.File

/**
 * Registration form, prefilled from the Facebook or Google data in the extra "extra" when there
 * is one. Once the account exists the phone is confirmed, then the caller gets RESULT_OK.
 */
class CadastroActivity : BaseActivity(), CadastroContract.UserView {

    /**
     * Tells the phone screen's result apart from the gallery result that EasyImage handles.
     */
    private val APP_REQUEST_CODE = 652

    /**
     * Built on first use; when there is no extra, that is the first tap on bt_cadastrar or the
     * call in onDestroy.
     */
    private val presenter: CadastroContract.UserActionsListener<CadastroContract.UserView> by lazy {
        val apiClient = ApiClient()
        apiClient.init(this)
        CadastroPresenter(this, this, apiClient)
    }

    /**
     * Empty until showDadosUser swaps in the prefilled request, whose facebookId or googleUserId
     * makes cadastrar treat the sign-up as social.
     */
    private var usuario = CadastroUsuarioRequest()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cadastro)

        edit_cpf.addTextChangedListener(MaskEditUtil.mask(edit_cpf, "###.###.###-##"))
        edit_data_nascimento.addTextChangedListener(MaskEditUtil.mask(edit_data_nascimento, "##/##/####"))

        (intent.getSerializableExtra("extra") as CadastroUsuarioRequest?)?.let {
            // Runs only when the extra is present; otherwise the form starts empty.
            presenter.setUserInicial(it)
        }

        imageview_fechar.setOnClickListener { finish() }
        iv_foto.setOnClickListener { EasyImage.openGallery(this, 0) }
        bt_cadastrar.setOnClickListener { cadastrar() }
    }

    private fun cadastrar() {
        // A social sign-up has no password of its own.
        val social = usuario.facebookId != null || usuario.googleUserId != null

        // The checks are separate statements, so every failing field shows its error in one tap
        // instead of stopping at the first.
        val validNome = validator(edit_nome).nonEmpty()
            .addErrorCallback { edit_nome.error = "Informe o nome" }.validate()
        val validEmail = validator(edit_email).email()
            .addErrorCallback { edit_email.error = "E-mail inválido" }.validate()
        // For a social sign-up the || short-circuits, so the password validator never runs and
        // edit_senha gets no error.
        val validSenha = social || validator(edit_senha).nonEmpty()
            .addErrorCallback { edit_senha.error = "Informe a senha" }.validate()

        if (validNome && validEmail && validSenha) {
            usuario.nome = edit_nome.text.toString()
            usuario.sobreNome = edit_sobrenome.text.toString()
            usuario.email = edit_email.text.toString()
            usuario.cpf = edit_cpf.text.toString()
            usuario.dataNascimento = edit_data_nascimento.text.toString()
            // Social accounts keep senha and confirmarSenha as they came in.
            if (!social) {
                usuario.senha = edit_senha.text.toString()
                usuario.confirmarSenha = edit_confirmar_senha.text.toString()
            }
            presenter.cadastrarUser(usuario)
        }
    }

    override fun showDadosUser(usuario: CadastroUsuarioRequest) {
        this.usuario = usuario
        edit_nome.setText(usuario.nome)
        edit_sobrenome.setText(usuario.sobreNome)
        edit_email.setText(usuario.email)
        // A null or empty photo leaves iv_foto's current image in place.
        if (!usuario.foto.isNullOrEmpty()) {
            Glide.with(this).load(usuario.foto).into(iv_foto)
        }
        if (usuario.facebookId != null || usuario.googleUserId != null) {
            layout_senha.visibility = View.GONE
        }
    }

    override fun showProgress(show: Boolean) {
        if (show) {
            initLoadingExplosao(animation_view)
        } else {
            finishLoadingExplosao(animation_view)
        }
    }

    override fun sendIdToFlowsense() {
        sendIdFlowSense()
    }

    override fun showAccountKit(method: String) {
        // The method is logged to analytics before the phone screen opens.
        logAnalytics_login(method, true)
        startActivityForResult(Intent(this, NumeroTelefoneActivity::class.java), APP_REQUEST_CODE)
    }

    override fun showSenakBarTop(msg: String, sucess: Boolean) {
        showSenakBarTop(msg, sucess, 0, main_cadastro)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == APP_REQUEST_CODE) {
            // The account exists whatever the phone screen answered.
            setResult(Activity.RESULT_OK)
            finish()
            return
        }
        // Any other request code, including the gallery's 0, goes to EasyImage.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, object : EasyImage.DefaultCallback() {
            override fun onImagesPicked(imageFiles: List<File>, source: EasyImage.ImageSource, type: Int) {
                // Only the first picked file is shown and uploaded.
                iv_foto.setImageURI(Uri.fromFile(imageFiles[0]))
                presenter.uploadImage(imageFiles[0])
            }
        })
    }

    override fun onDestroy() {
        // The presenter is released before the activity's own teardown.
        presenter.onDestroy()
        super.onDestroy()
    }
}
