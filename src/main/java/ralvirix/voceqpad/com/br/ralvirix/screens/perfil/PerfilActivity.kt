/*
 * Fills the form from ApiClient.obterUsuario and saves it back with atualizarUsuario, first
 * changing the password when the new-password field is not empty. A picked photo is previewed and
 * uploaded at once, and the fotoId it returns is what the next save sends. After a successful
 * save, concluir copies the fields into the stored user before finishing. Every failure goes
 * through erro, which ends the loading animation and shows the message.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.perfil

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.activity_perfil.*
import pl.aprilapps.easyphotopicker.EasyImage
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.AtualizarUsuarioPasswordRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.AtualizarUsuarioRequest
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.screens.base.BaseActivity
import ralvirix.voceqpad.com.br.ralvirix.util.AutenticacaoHelper
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD
import java.io.File

/**
 * The logged-in user's data from the server, to edit and save (with a new password when one is
 * typed) and a new photo. RESULT_OK once saved.
 */
class PerfilActivity : BaseActivity() {

    private val apiClient: ApiClient by lazy {
        ApiClient().apply { init(this@PerfilActivity) }
    }

    /**
     * Starts as the server's photo id and changes only when an upload returns a non-null id.
     * salvar sends whatever it holds at that moment.
     */
    private var fotoId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_perfil)

        imageview_fechar.setOnClickListener { finish() }
        // The picked image comes back through onActivityResult.
        iv_foto.setOnClickListener { EasyImage.openGallery(this, 0) }
        bt_salvar.setOnClickListener { salvar() }

        initLoadingExplosao(animation_view)
        apiClient.obterUsuario({
            finishLoadingExplosao(animation_view)
            if (it.sucesso) {
                edit_nome.setText(it.nome)
                edit_sobrenome.setText(it.sobrenome)
                edit_email.setText(it.email)
                edit_cpf.setText(it.cpf)
                edit_data_nascimento.setText(it.dataNascimento)
                text_telefone.text = it.telefone
                fotoId = it.fotoId
                // With no photo URL, the image view keeps what the layout gives it.
                if (!it.foto.isNullOrEmpty()) {
                    Glide.with(this).load(it.foto).into(iv_foto)
                }
            } else {
                showSenakBarTop(it.mensagem ?: "", false, 0, main_perfil)
            }
        }, {
            finishLoadingExplosao(animation_view)
            showSenakBarTop("Não foi possível obter seus dados", false, 0, main_perfil)
        })
    }

    private fun salvar() {
        // Built from the fields before any request, so edits made while the save runs are not
        // sent, and concluir stores exactly these values.
        val request = AtualizarUsuarioRequest(
            edit_nome.text.toString(),
            edit_sobrenome.text.toString(),
            edit_email.text.toString(),
            edit_cpf.text.toString(),
            edit_data_nascimento.text.toString(),
            fotoId
        )
        initLoadingExplosao(animation_view)
        // Kept as a lambda so it can run either at once or only after a successful password
        // change.
        val atualizar = {
            apiClient.atualizarUsuario(request, {
                if (it.sucesso) concluir(request) else erro(it.mensagem ?: "")
            }, { erro("Não foi possível salvar seus dados") })
        }
        // The password goes first. If it is refused, the data is not saved; if the data save fails
        // afterwards, the password stays changed.
        if (edit_nova_senha.text.isNotEmpty()) {
            val senha = AtualizarUsuarioPasswordRequest(edit_senha_atual.text.toString(), edit_nova_senha.text.toString())
            apiClient.atualizarUsuarioPassword(senha, { resposta ->
                if (resposta.sucesso) atualizar() else erro(resposta.mensagem ?: "")
            }, { erro("Não foi possível alterar a senha") })
        } else {
            atualizar()
        }
    }

    private fun erro(msg: String) {
        finishLoadingExplosao(animation_view)
        showSenakBarTop(msg, false, 0, main_perfil)
    }

    // The stored user follows what was saved, so the drawer shows the new name.
    private fun concluir(request: AtualizarUsuarioRequest) {
        finishLoadingExplosao(animation_view)
        // With no stored user, only the result is set.
        AutenticacaoHelper.obterUsuario(this)?.let {
            it.nome = request.nome
            it.sobreNome = request.sobreNome
            it.email = request.email
            it.cpf = request.cpf
            it.dataNascimento = request.dataNascimento
            it.fotoId = request.fotoId
            AutenticacaoHelper.salvarUsuario(this, it)
        }
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, object : EasyImage.DefaultCallback() {
            override fun onImagesPicked(imageFiles: List<File>, source: EasyImage.ImageSource, type: Int) {
                // The preview shows before the upload, and only the first picked file is used.
                iv_foto.setImageURI(Uri.fromFile(imageFiles[0]))
                apiClient.enviarAvatarUsuario(SharedLocalBD.getIdUsuario(this@PerfilActivity), imageFiles[0], {
                    // A failed upload or a null id leaves the previous fotoId, so a save then
                    // keeps the old photo.
                    if (it.fotoId != null) fotoId = it.fotoId
                }, {
                    showSenakBarTop("Não foi possível enviar a foto", false, 0, main_perfil)
                })
            }
        })
    }
}
