/*
 * Lets the user finish an address chosen earlier on a map by adding a number, complement,
 * reference and a house or work type. onCreate reads the Endereco and mode extras,
 * reverse-geocodes the coordinates to fill the postal code, then setup draws the screen and wires
 * the buttons. On save, a logged-in user's address goes through the presenter, which calls back
 * finishCadastro or finishEdicao; otherwise it is written to EnderecoLocalDB. The fields endereco,
 * tipo, isEdicao and tipoCadastro are shared by these steps. finishCadastro routes by
 * tipoCadastro: it either opens the delivery list or returns the address to the caller.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.endereco_com_mapa_complemento

import android.app.Activity
import android.content.Intent
import android.location.Geocoder
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.core.content.ContextCompat

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.bridabex.gurleensethi.liteutils.ValidationError
import com.bridabex.gurleensethi.liteutils.validator

import java.util.Locale

import kotlinx.android.synthetic.main.activity_endereco_com_mapa_complemento.*

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.ClusterItem
import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.model.StatusEstabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.model.TipoEnderecoEnum
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastroUsuarioRequest
import ralvirix.voceqpad.com.br.ralvirix.data.source.local.EnderecoLocalDB
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.EnderecoViewModel
import ralvirix.voceqpad.com.br.ralvirix.screens.base.BaseActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.cardapio_vertical.CardapioVerticalActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.endereco.CadastroEnderecoContract
import ralvirix.voceqpad.com.br.ralvirix.screens.endereco.CadastroEnderecoPresenter
import ralvirix.voceqpad.com.br.ralvirix.screens.endereco_com_mapa_places.EnderecoPlacesApiMainActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.lista_estabelecimentos_delivery.EstabelecimentosDeliveryActivity
import ralvirix.voceqpad.com.br.ralvirix.util.AutenticacaoHelper
import ralvirix.voceqpad.com.br.ralvirix.util.UIUtil

class EnderecoComMapaComplementoActivity : BaseActivity(), CadastroEnderecoContract.UserView {
    /**
     * Toggled by the "sem número" row. When true, saving goes ahead even if the number field is
     * empty, and the number error is not shown.
     */
    internal var semNumero = false
    /**
     * Address type written to endereco.tipoEndereco on save. Only selectCasa and selectTrabalho
     * set it, so it stays 0 if neither is picked.
     */
    private var tipo: Int = 0
    /**
     * Created lazily, so the ApiClient is only built and initialised when realizarCadastro first
     * uses the presenter.
     */
    private val presenter: CadastroEnderecoContract.UserActionsListener<CadastroEnderecoContract.UserView> by lazy {
        val apiClient = ApiClient().apply {
            init(this@EnderecoComMapaComplementoActivity)
        }
        CadastroEnderecoPresenter(this@EnderecoComMapaComplementoActivity, this, apiClient)
    }
    /**
     * Loaded in setup. A non-null user sends saves to the presenter instead of local storage.
     */
    private var user: CadastroUsuarioRequest? = null
    /**
     * In edit mode, the map row opens the places screen, and the local save updates a row instead
     * of adding one.
     */
    private var isEdicao: Boolean = false
    private val uiUtil = UIUtil(this@EnderecoComMapaComplementoActivity)
    private val EDICAO_ENDERECO = "EdicaoEndereco"
    private val ESTABELECIMENTO_VIRINE = "EstabelecimentoVitrine"
    private val EDICAO = "IsEdicao"
    /**
     * Read from the "IsEdicao" extra, default 0. Values 2 and 4 pick alterarEndereco, 1 and 5 open
     * the delivery list after saving, and values below 5 enable edit mode.
     */
    private var tipoCadastro = 0
    private var endereco: Endereco? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_endereco_com_mapa_complemento)
        setSupportActionBar(toolbar_cadastro)
        supportActionBar?.title = ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (intent.hasExtra("Endereco")) {
            // The safe cast leaves endereco null if the extra has another type; the screen then
            // shows empty texts.
            endereco = this.intent.getSerializableExtra("Endereco") as? Endereco
        }
        if (intent.hasExtra(EDICAO)) {
            tipoCadastro = this.intent.getIntExtra(EDICAO, 0)
        }
        // tipoCadastro must already be read here because isEdicao depends on it. For example,
        // tipoCadastro 5 with this extra fills the fields but keeps isEdicao false. The fields
        // come from the "Endereco" extra, not from this one.
        if (intent.hasExtra(EDICAO_ENDERECO)) {
            if (tipoCadastro < 5) {
                isEdicao = true
            }
            preencherDados()
        }

        // Without an address, the lookup runs with coordinates 0 and 0.
        val latitude = endereco?.latitude ?: "0"
        val longitude = endereco?.longitude ?: "0"
        getAddressFromLatLng(latitude, longitude)
        setup()
    }


    /**
     * Asks the Geocoder for up to 5 matches and copies the first one's postal code into
     * endereco.cep. Non-numeric strings, an empty result list or a geocoder failure all throw, and
     * the catch only prints the error, leaving cep unchanged. The call runs on the caller's
     * thread, here onCreate.
     */
    fun getAddressFromLatLng(latitude: String, longitude: String) {
        val geoCoder = Geocoder(this@EnderecoComMapaComplementoActivity, Locale.getDefault())

        try {
            val fromLocation = geoCoder.getFromLocation(
                latitude.toDouble(),
                longitude.toDouble(), 5
            )
            if (fromLocation != null) {
                endereco?.cep = fromLocation.get(0).postalCode
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Copies the stored fields into the inputs. Only the CASA and TRABALHO values highlight a
     * choice and set tipo; any other value leaves both rows unselected and tipo at 0.
     */
    private fun preencherDados() {
        et_numero.setText(endereco?.numero ?: "")
        et_referencia.setText(endereco?.referencia ?: "")
        et_complemento.setText(endereco?.complemento ?: "")
        if ((endereco?.tipoEndereco ?: 0) == TipoEnderecoEnum.CASA.value) {
            selectCasa()
        } else if ((endereco?.tipoEndereco ?: 0) == TipoEnderecoEnum.TRABALHO.value) {
            selectTrabalho()
        }
    }

    private fun setup() {

        user = AutenticacaoHelper.obterUsuario(this)

        // The map image is drawn only when both coordinate strings are non-empty; otherwise the
        // map area is hidden.
        val latitude = endereco?.latitude ?: ""
        if (latitude.isNotEmpty()) {
            val longitude = endereco?.longitude ?: ""
            if (longitude.isNotEmpty()) {
                uiUtil.showMapsImage(latitude.toDouble(), longitude.toDouble(), iv_mapa, 160)
            } else {
                view_mapa.visibility = View.GONE
            }
        } else {
            view_mapa.visibility = View.GONE
        }

        txt_title.text = endereco?.rua ?: ""

        local_atual_title.text = endereco?.rua ?: ""

        // With no address, this reads ", - ".
        txt_localizacao.text = "${endereco?.bairro ?: ""}, ${endereco?.cidade
            ?: ""} - ${endereco?.estadoSigla ?: ""}"


        relative_sem_numero.setOnClickListener {
            if (semNumero) {
                semNumero = false
                view_sem_numero.setBackgroundResource(R.drawable.corner_bt_gray)
            } else {
                semNumero = true
                view_sem_numero.setBackgroundResource(R.drawable.corner_bt_primary)
            }
        }

        relative_casa.setOnClickListener {
            selectCasa()
        }

        relative_trabalho.setOnClickListener {
            selectTrabalho()
        }

        // In edit mode, opens the places search and closes this screen; otherwise it simply
        // returns to the previous screen.
        relative_alterar_mapa.setOnClickListener {
            if (isEdicao) {
                startActivity(
                    Intent(
                        this@EnderecoComMapaComplementoActivity,
                        EnderecoPlacesApiMainActivity::class.java
                    )
                )
                finish()
            } else {
                onBackPressed()
            }
        }

        relative_salvar.setOnClickListener {

            // The validator only shows the error and shake animation. Its result does not decide
            // the save, which the check below repeats with the sem número flag.
            et_numero.validator()
                .nonEmpty()
                .addErrorCallback { error ->
                    if (error == ValidationError.NON_EMPTY) {
                        if (!semNumero) {
                            et_numero.error = "Número inválido"
                            YoYo.with(Techniques.Shake)
                                .duration(700)
                                .playOn(et_numero)
                        }

                    }
                }
                .validate()

            // Copies the inputs and the chosen type into endereco before dispatching, so both save
            // paths see the same values.
            if (semNumero || et_numero.text.isNotEmpty()) {
                endereco?.numero = et_numero.text.toString()
                endereco?.complemento = et_complemento.text.toString()
                endereco?.referencia = et_referencia.text.toString()
                endereco?.tipoEndereco = tipo

                if (user != null) {
                    realizarCadastro()
                } else {
                    salvarCadastro()
                }
            }
        }
    }

    private fun selectCasa() {
        relative_trabalho.setBackgroundResource(R.drawable.corner_border_gray_edittext)
        relative_casa.setBackgroundResource(R.drawable.corner_border_primary)
        tipo = TipoEnderecoEnum.CASA.value
    }

    private fun selectTrabalho() {
        relative_casa.setBackgroundResource(R.drawable.corner_border_gray_edittext)
        relative_trabalho.setBackgroundResource(R.drawable.corner_border_primary)
        tipo = TipoEnderecoEnum.TRABALHO.value
    }

    /**
     * tipoCadastro 2 or 4 updates an existing address; any other value creates one. The presenter
     * answers through finishCadastro or finishEdicao.
     */
    private fun realizarCadastro() {
        if (tipoCadastro == 2 || tipoCadastro == 4) {
            presenter.alterarEndereco(endereco!!)
        } else {
            presenter.cadastrarEndereco(endereco!!)
        }

    }

    /**
     * Builds the local model with the country fixed as "Brasil" and missing coordinates as 0.0.
     * isLocal is true on the offline path and false when reached from finishEdicao.
     */
    private fun salvarCadastro(isLocal: Boolean = true) {
        val enderecoLocalDB = EnderecoLocalDB(this)

        val model = EnderecoViewModel(
            endereco?.rua,
            endereco?.numero,
            endereco?.cep,
            endereco?.bairro,
            endereco?.cidade,
            endereco?.estado,
            "Brasil",
            endereco?.complemento,
            endereco?.referencia,
            tipo,
            (endereco?.latitude ?: "0.0").toDouble(),
            (endereco?.longitude ?: "0.0").toDouble()

        )
        // Editing updates the row by endereco.idEndereco and marks it selected only when the id is
        // positive. A new row instead gets its generated local id copied back into
        // endereco.idLocal.
        if (isEdicao) {
            model.enderecoId = endereco?.idEndereco
            enderecoLocalDB.alterarEndereco(model)
            if (model.enderecoId != null && model.enderecoId!! > 0) {
                enderecoLocalDB.setEnderecoSelecionadoId(model.enderecoId!!)
            }
        } else {
            enderecoLocalDB.adicionarEndereco(model)
            endereco?.idLocal = enderecoLocalDB.getUltimoIdLocal(this)
        }
        enderecoLocalDB.setEnderecosDBLocal(isLocal)

        finishCadastro(endereco!!)
    }

    /**
     * Logs the event and keeps the returned address. tipoCadastro 1 or 5 opens the delivery list
     * with it under "EdicaoEndereco"; every other value puts it on this activity's own intent and
     * returns RESULT_OK to the caller.
     */
    override fun finishCadastro(endereco: Endereco) {
        logAnalytics_add_endereco()
        this.endereco = endereco

        when (tipoCadastro) {
            1, 5 -> {
                val intent = Intent(
                    this,
                    EstabelecimentosDeliveryActivity::class.java
                )
                intent.putExtra(EDICAO_ENDERECO, endereco)
                startActivity(intent)
                finish()
            }
            else -> {
                this.intent.putExtra(EDICAO_ENDERECO, endereco)
                setResult(Activity.RESULT_OK, this.intent)
                finish()
            }
        }

    }

    /**
     * Forces edit mode so salvarCadastro updates the local row instead of adding one, with isLocal
     * false, before finishCadastro runs.
     */
    override fun finishEdicao(endereco: Endereco) {
        isEdicao = true
        salvarCadastro(false)
    }

    /**
     * Starts or ends the loading animation on animation_view.
     */
    override fun showProgress(show: Boolean) {
        if (show) {
            initLoadingExplosao(animation_view)
        } else {
            addFinishLoading(animation_view)
        }
    }

    /**
     * Chooses success or error colour and icon for the top message.
     */
    override fun showSenakBarTop(msg: String, sucess: Boolean) {
        if (sucess) {
            showSneakBarTop(
                main_complemento, msg,
                R.color.sucesso, R.drawable.icn_check_white
            )
        } else {
            showSneakBarTop(
                main_complemento, msg,
                R.color.erro, R.drawable.iconex
            )
        }
    }

    /**
     * A single open establishment goes straight to its menu, using id 0 if it has none; any other
     * non-null list opens the delivery list. A null list opens nothing, and the activity finishes
     * in every case.
     */
    override fun showListaEstabelecimentosDelivery(
        listaEstabelecimentos: List<Estabelecimento>?,
        ultimo: Int?
    ) {
        showProgress(false)
        if (listaEstabelecimentos != null) {
            if (listaEstabelecimentos.size == 1) {
                val estabelecimento = listaEstabelecimentos[0]
                if (estabelecimento.status == StatusEstabelecimento.ABERTO) {
                    setCardapioNormalListener(estabelecimento.id ?: 0)
                } else {
                    goToListaDeliverys(endereco, listaEstabelecimentos, ultimo)
                }
            } else {
                goToListaDeliverys(endereco, listaEstabelecimentos, ultimo)
            }
        }
        finish()
    }

    /**
     * Wraps the list in a ClusterItem under "LISTA_ESTABELECIMENTO". "ULTIMO" is added only when
     * positive, so null or 0 is left out.
     */
    private fun goToListaDeliverys(
        item: Endereco? = null,
        listaEstabelecimentos: List<Estabelecimento>? = null,
        ultimo: Int? = 0
    ) {
        val intent = Intent(
            this,
            EstabelecimentosDeliveryActivity::class.java
        )
        intent.putExtra(EDICAO_ENDERECO, item)
        if (listaEstabelecimentos != null) {
            intent.putExtra(
                "LISTA_ESTABELECIMENTO", ClusterItem().apply {
                    this.restaurante = listaEstabelecimentos
                }
            )
        }
        if ((ultimo ?: 0) > 0) {
            intent.putExtra("ULTIMO", ultimo)
        }
        startActivity(intent)
    }

    private fun setCardapioNormalListener(restauranteId: Int) {

        ContextCompat.startActivity(
            this,
            CardapioVerticalActivity.startIntent(
                this,
                restauranteId
            ),
            null
        )
    }

    /**
     * Home triggers back navigation, and the item is still passed to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Empty implementation: a validity result from the presenter has no effect on this screen.
     */
    override fun showEnderecoValido(valido: Boolean, endereco: Endereco) {

    }

}
