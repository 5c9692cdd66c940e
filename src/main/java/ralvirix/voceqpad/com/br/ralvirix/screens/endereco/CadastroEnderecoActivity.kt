/*
 * Edits one Endereco held in a field. onCreate fills the form from it, and salvar copies the form
 * back and hands the address to the presenter or to the local database. The guest path calls
 * finishCadastro or finishEdicao itself, and the same contract methods serve the logged-in path. A
 * new address is stored as selected before it is checked against the showcase store or used to
 * fetch the stores that deliver to it. The answer arrives in showEnderecoValido or
 * showListaEstabelecimentosDelivery, each of which sets a result and closes the screen.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.endereco

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import com.bridabex.gurleensethi.liteutils.validator
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo

import kotlinx.android.synthetic.main.activity_cadastro_endereco.*

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.ClusterItem
import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.model.EstabelecimentoVitrine
import ralvirix.voceqpad.com.br.ralvirix.data.model.Localizacao
import ralvirix.voceqpad.com.br.ralvirix.data.model.StatusEstabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.model.TipoEnderecoEnum
import ralvirix.voceqpad.com.br.ralvirix.data.source.local.EnderecoLocalDB
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.EnderecoViewModel
import ralvirix.voceqpad.com.br.ralvirix.screens.base.BaseActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.cardapio_horizontal.CardapioHorizontalHorizontalActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.cardapio_vertical.CardapioVerticalActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.lista_estabelecimentos_delivery.EstabelecimentosDeliveryActivity
import ralvirix.voceqpad.com.br.ralvirix.util.AutenticacaoHelper

/**
 * The address form. IsEdicao 1 adds the address of "adicao_endereco" (from the CEP look-up), 2 edits the
 * one of "EdicaoEndereco". A logged-in user's address is saved on the server, a guest's in EnderecoLocalDB.
 * A new address becomes the selected one and is then checked against the EstabelecimentoVitrine, or
 * without one goes to the stores that deliver to it; when no store serves it the result is
 * RESULT_FIRST_USER.
 */
class CadastroEnderecoActivity : BaseActivity(), CadastroEnderecoContract.UserView {
    /**
     * Lazy, so the ApiClient is built and initialised with this activity only on first use.
     */
    private val presenter: CadastroEnderecoContract.UserActionsListener<CadastroEnderecoContract.UserView> by lazy {
        CadastroEnderecoPresenter(this, this, ApiClient().apply { init(this@CadastroEnderecoActivity) })
    }
    /**
     * One key serves three uses: reading the address to edit, returning it from finishEdicao, and
     * passing it to the store list.
     */
    private val EDICAO_ENDERECO = "EdicaoEndereco"
    /**
     * 1 adds and 2 edits; a missing IsEdicao extra means adding.
     */
    private var tipoCadastro = 1
    /**
     * The chosen address type, written into endereco on save; it starts from the address being
     * edited, or 0.
     */
    private var tipo = 0
    private var endereco = Endereco()
    private var estabelecimentoVitrine: EstabelecimentoVitrine? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cadastro_endereco)
        setSupportActionBar(toolbar_cadastro)
        supportActionBar?.title = ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        tipoCadastro = intent.getIntExtra("IsEdicao", 1)
        // The extra key follows the mode. A missing extra, or one of another type, yields a blank
        // Endereco, so the form starts empty.
        endereco = intent.getSerializableExtra(if (tipoCadastro == 2) EDICAO_ENDERECO else "adicao_endereco") as? Endereco ?: Endereco()
        estabelecimentoVitrine = intent.getSerializableExtra("EstabelecimentoVitrine") as? EstabelecimentoVitrine

        et_cep.setText(endereco.cep)
        et_rua.setText(endereco.rua)
        et_numero.setText(endereco.numero)
        et_complemento.setText(endereco.complemento)
        et_bairro.setText(endereco.bairro)
        et_cidade.setText(endereco.cidade)
        et_estado.setText(endereco.estado)
        selectTipo(endereco.tipoEndereco ?: 0)

        relative_casa.setOnClickListener { selectTipo(TipoEnderecoEnum.CASA.value) }
        relative_trabalho.setOnClickListener { selectTipo(TipoEnderecoEnum.TRABALHO.value) }
        bt_salvar.setOnClickListener { salvar() }
    }

    /**
     * Stores the type, then draws the primary border on the matching box and the gray one on the
     * other; a value matching neither leaves both gray.
     */
    private fun selectTipo(tipo: Int) {
        this.tipo = tipo
        relative_casa.setBackgroundResource(if (tipo == TipoEnderecoEnum.CASA.value) R.drawable.corner_border_primary else R.drawable.corner_border_gray_edittext)
        relative_trabalho.setBackgroundResource(if (tipo == TipoEnderecoEnum.TRABALHO.value) R.drawable.corner_border_primary else R.drawable.corner_border_gray_edittext)
    }

    private fun salvar() {
        // Street, number, district, city and state are required: each empty one gets the error and a shake.
        val vazios = listOf(et_rua, et_numero, et_bairro, et_cidade, et_estado).filterNot { campo ->
            campo.validator().nonEmpty().addErrorCallback {
                campo.error = "Campo obrigatório"
                YoYo.with(Techniques.Shake).duration(700).playOn(campo)
            }.validate()
        }
        // vazios holds the fields whose validate() failed. filterNot checks all five before this
        // test, so every empty one is flagged together.
        if (vazios.isNotEmpty()) return

        // The snapshot is taken before the form is copied in, so a guest edit can remove the
        // stored entry by its old values.
        val anterior = viewModel()
        endereco.cep = et_cep.text.toString()
        endereco.rua = et_rua.text.toString()
        endereco.numero = et_numero.text.toString()
        endereco.complemento = et_complemento.text.toString()
        endereco.bairro = et_bairro.text.toString()
        endereco.cidade = et_cidade.text.toString()
        endereco.estado = et_estado.text.toString()
        endereco.tipoEndereco = tipo
        // The CEP look-up gives no coordinates; 0,0 tells the server to place the address by its CEP.
        if (endereco.latitude.isNullOrEmpty() || endereco.longitude.isNullOrEmpty()) {
            endereco.latitude = "0"
            endereco.longitude = "0"
        }

        if (AutenticacaoHelper.obterUsuario(this) != null) {
            if (tipoCadastro == 2) presenter.alterarEndereco(endereco) else presenter.cadastrarEndereco(endereco)
        } else {
            // The guest branch removes the old entry on edit, stores the new one, takes the last
            // local id as its idLocal and flags that local addresses exist. It then finishes
            // through the same methods the server path uses.
            val enderecoLocalDB = EnderecoLocalDB(this)
            if (tipoCadastro == 2) enderecoLocalDB.removerEndereco(anterior)
            enderecoLocalDB.adicionarEndereco(viewModel())
            endereco.idLocal = enderecoLocalDB.getUltimoIdLocal(this)
            enderecoLocalDB.setEnderecosDBLocal(true)
            if (tipoCadastro == 2) finishEdicao(endereco) else finishCadastro(endereco)
        }
    }

    private fun viewModel() = EnderecoViewModel(endereco.rua, endereco.numero, endereco.cep, endereco.bairro,
        endereco.cidade, endereco.estado, endereco.pais, endereco.complemento, endereco.referencia,
        endereco.tipoEndereco, endereco.latitude?.toDoubleOrNull(), endereco.longitude?.toDoubleOrNull(),
        endereco.idEndereco, endereco.idLocal)

    override fun finishCadastro(endereco: Endereco) {
        logAnalytics_add_endereco()
        // The address handed in replaces the field, so the selected entry and the later requests
        // use its data, ids included.
        this.endereco = endereco
        EnderecoLocalDB(this).setEnderecoSelecionado(viewModel())

        val vitrine = estabelecimentoVitrine
        if (vitrine != null) {
            // A showcase with a null id is checked as store 0.
            presenter.validarEndereco(vitrine.id ?: 0, endereco)
        } else {
            // The search text joins the parts as "rua, numero, bairro, cidade - estado". A null
            // cep or numero is sent as an empty string, and the coordinates are parsed as in
            // viewModel.
            presenter.loadListaEstabelecimentosDelivery(
                "${endereco.rua}, ${endereco.numero}, ${endereco.bairro}, ${endereco.cidade} - ${endereco.estado}",
                endereco.cep ?: "", endereco.numero ?: "", null,
                Localizacao(latitude = endereco.latitude?.toDoubleOrNull(), longitude = endereco.longitude?.toDoubleOrNull())
            )
        }
    }

    override fun finishEdicao(endereco: Endereco) {
        // Puts the edited address back on the intent that opened this screen and returns that
        // intent, so the caller reads it under the same key.
        intent.putExtra(EDICAO_ENDERECO, endereco)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * The showcase store takes the address: its menu opens for delivery. Otherwise the caller is told
     * the address is not served.
     */
    override fun showEnderecoValido(valido: Boolean, endereco: Endereco) {
        val vitrine = estabelecimentoVitrine
        if (valido && vitrine != null) {
            // Delivery mode is marked before the menu opens.
            EnderecoLocalDB(this).setDelivery(true)
            // cardapioCorredor true opens the horizontal menu; false or null opens the vertical
            // one.
            startActivity(if (vitrine.cardapioCorredor == true) CardapioHorizontalHorizontalActivity.startIntent(this, vitrine.id ?: 0)
                else CardapioVerticalActivity.startIntent(this, vitrine.id ?: 0))
            setResult(Activity.RESULT_OK)
        } else {
            // Covers both an address the store refused and a missing showcase.
            setResult(Activity.RESULT_FIRST_USER)
        }
        finish()
    }

    /**
     * As in the complement screen: one open store opens its menu, otherwise the list of stores; no
     * store means the address is not served.
     */
    override fun showListaEstabelecimentosDelivery(listaEstabelecimentos: List<Estabelecimento>?, ultimo: Int?) {
        if (listaEstabelecimentos.isNullOrEmpty()) {
            setResult(Activity.RESULT_FIRST_USER)
        } else {
            val estabelecimento = listaEstabelecimentos[0]
            // Example: a single open store opens its menu directly, while one closed store, or two
            // or more stores, opens the list.
            if (listaEstabelecimentos.size == 1 && estabelecimento.status == StatusEstabelecimento.ABERTO) {
                startActivity(CardapioVerticalActivity.startIntent(this, estabelecimento.id ?: 0))
            } else {
                val intent = Intent(this, EstabelecimentosDeliveryActivity::class.java)
                intent.putExtra(EDICAO_ENDERECO, endereco)
                intent.putExtra("LISTA_ESTABELECIMENTO", ClusterItem().apply { restaurante = listaEstabelecimentos })
                // ULTIMO is passed only when positive; null or 0 leaves it out.
                if ((ultimo ?: 0) > 0) intent.putExtra("ULTIMO", ultimo)
                startActivity(intent)
            }
            // RESULT_OK is set whether the menu or the list opened.
            setResult(Activity.RESULT_OK)
        }
        finish()
    }

    override fun showProgress(show: Boolean) {
        if (show) initLoadingExplosao(animation_view) else addFinishLoading(animation_view)
    }

    override fun showSenakBarTop(msg: String, sucess: Boolean) {
        // The success flag picks both color and icon: sucesso with the check icon, erro with
        // iconex.
        showSneakBarTop(toolbar_cadastro, msg, if (sucess) R.color.sucesso else R.color.erro,
            if (sucess) R.drawable.icn_check_white else R.drawable.iconex)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }
}
