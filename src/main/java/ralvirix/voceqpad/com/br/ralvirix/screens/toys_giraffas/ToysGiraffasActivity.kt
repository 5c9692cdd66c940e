/*
 * Lets the user start an order by delivery or by store pickup, for either the current or the
 * previous collection (colecaoAntiga), and shows the campaign rules in a dialog. Pickup clears the
 * selected address and opens the store list. Delivery needs a logged-in user and asks the
 * presenter for saved addresses, which come back through showEnderecos into a dialog. In that
 * dialog the user picks an address, registers one by postal code or by current location, or
 * deletes one. The presenter answers through showEnderecos, showEnderecoBuscaCep,
 * showEnderecoValido and excluirEnderecoSucesso, and these callbacks share enderecosList,
 * oldIndex, dialog and enderecosLocal with the dialog handlers.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.toys_giraffas

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.ClusterItem
import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.model.EstabelecimentoVitrine
import ralvirix.voceqpad.com.br.ralvirix.data.source.local.EnderecoLocalDB
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.EnderecoViewModel
import ralvirix.voceqpad.com.br.ralvirix.screens.base.NavigationBaseActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.cardapio_horizontal.CardapioHorizontalHorizontalActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.cardapio_vertical.CardapioVerticalActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.carrinho.adapter.EnderecoCadastradoAdapter
import ralvirix.voceqpad.com.br.ralvirix.screens.endereco.CadastroEnderecoActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery.ToyGiraffasPresenter
import ralvirix.voceqpad.com.br.ralvirix.screens.lista_estabelecimentos.ListaEstabelecimentosActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.lista_estabelecimentos_delivery.EstabelecimentosDeliveryActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.login.LoginActivity
import ralvirix.voceqpad.com.br.ralvirix.util.AutenticacaoHelper
import ralvirix.voceqpad.com.br.ralvirix.util.MaskEditUtil
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD

class ToysGiraffasActivity : NavigationBaseActivity(), ToyGiraffasContract.UserView,
        EnderecoCadastradoAdapter.OnEnderecoItemSwipe {

    /**
     * Addresses shown in the dialog; replaced by showEnderecos and rebuilt from the local store
     * after each delete.
     */
    private var enderecosList: ArrayList<Endereco>? = null
    private var dialog: Dialog? = null
    private var adapterEnderecos: EnderecoCadastradoAdapter? = null
    private var enderecosLocal: EnderecoLocalDB? = null
    /**
     * Stops dialogEnderecos from building a second dialog while one is open; the dismiss listener
     * resets it.
     */
    private var dialogOpen = false
    /**
     * Index of the last chosen address. It is marked selected when the dialog is next built and
     * shifted down when an earlier entry is deleted.
     */
    private var oldIndex = 0
    /**
     * Sent to the address registration screen and, when non-null, decides which menu screen
     * showEnderecoValido opens.
     */
    private var estabelecimentoVitrine: EstabelecimentoVitrine? = null
    private var endereco: Endereco? = null
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Request code and extra keys shared with the address registration and delivery store list
     * screens.
     */
    private val REQUEST_CADASTRO_ENDERECO_VITRINE = 406
    private val EDICAO_ENDERECO = "EdicaoEndereco"
    private val REQUEST_LOGIN = 390
    private val EDICAO = "IsEdicao"
    private val INDEX = "index"

    /**
     * Lazy, so the presenter and its ApiClient are built on first use, once the activity exists;
     * the ApiClient is initialised with this activity as context.
     */
    internal val presenter: ToyGiraffasContract.UserActionsListener<ToyGiraffasContract.UserView>
            by lazy {
                ToyGiraffasPresenter(this, ApiClient().apply { init(this@ToysGiraffasActivity) }, this)
            }
    /**
     * These view ids are read when the dialog is built and again inside its click handlers; they
     * are var so the same handlers can target another layout's input, confirm button and error
     * text.
     */
    var editTextCepId = R.id.text_cep
    var buttonToRegisterCepId = R.id.bt_novo_endereco_cep
    var textViewErrorId = R.id.text_error


    /**
     * The toolbar title is cleared and the up arrow enabled; onOptionsItemSelected turns the up
     * arrow into back navigation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toys_giraffas)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.title = ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        setup()
    }

    /**
     * Each pair of order buttons differs only in colecaoAntiga, which reaches the next screen as
     * the "ColecaoAntigaGiraffas" extra.
     */
    private fun setup() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        findViewById<RelativeLayout>(R.id.relative_regras).setOnClickListener {
            dialogRegras()
            // The overlay sits behind the rules dialog; the dialog's continue button and
            // closeDialog hide it again.
            findViewById<RelativeLayout>(R.id.view_background).visibility = View.VISIBLE
        }
        // An empty click listener makes the overlay clickable, so it takes the taps and the
        // buttons beneath can't be pressed while it is visible.
        findViewById<RelativeLayout>(R.id.view_background).setOnClickListener {
        }
        findViewById<LinearLayout>(R.id.btn_pedir_delivery).setOnClickListener {
            goToDelivery(colecaoAntiga = false)
        }
        findViewById<LinearLayout>(R.id.btn_pedir_delivery_anterior).setOnClickListener {
            goToDelivery(colecaoAntiga = true)
        }
        findViewById<LinearLayout>(R.id.btn_retirar_loja).setOnClickListener {
            goToBalcao(colecaoAntiga = false)
        }
        findViewById<LinearLayout>(R.id.btn_retirar_loja_anterior).setOnClickListener {
            goToBalcao(colecaoAntiga = true)
        }
    }


    /**
     * Hides the overlay and dismisses the address dialog; the dismiss listener then resets
     * dialogOpen.
     */
    private fun closeDialog() {
        findViewById<RelativeLayout>(R.id.view_background).visibility = View.GONE
        dialog?.dismiss()
    }

    /**
     * Pickup uses no delivery address, so the stored selection is cleared first.
     */
    private fun goToBalcao(colecaoAntiga: Boolean) {
        SharedLocalBD.setEnderecoSelecionado(this, null)
        retirarNaLoja(colecaoAntiga = colecaoAntiga)
    }

    /**
     * modalidade goes unchanged to the store list as "MODALIDADE"; deepLink defaults to true.
     */
    fun retirarNaLoja(deepLink: Boolean = true, modalidade: Int = 0, colecaoAntiga: Boolean) {
        if (deepLink != true) {
            logAnalytics_retirar_na_loja()
        }
        if (enderecosLocal == null) {
            enderecosLocal = EnderecoLocalDB(this)
        }
        // Marks the local address store for pickup, the opposite of goToDelivery.
        enderecosLocal?.delivery = false
        logAnalytics_retirar_na_loja()
        val intent = Intent(this, ListaEstabelecimentosActivity::class.java)
        intent.putExtra("MODALIDADE", modalidade)
        intent.putExtra("ColecaoAntigaGiraffas", colecaoAntiga)
        startActivity(intent)

    }

    /**
     * Logged-in users get their registration data refreshed, and then the presenter loads their
     * addresses. Users who are not logged in are sent to login under REQUEST_LOGIN.
     */
    private fun goToDelivery(colecaoAntiga: Boolean) {
        if (enderecosLocal == null) {
            enderecosLocal = EnderecoLocalDB(this)
        }
        enderecosLocal?.delivery = true
        if (user != null) {
            user_cadastro = AutenticacaoHelper.obterUsuarioCadastro(this)
            presenter.loadEnderecos(colecaoAntiga)
        } else
            startActivityForResult(Intent(this, LoginActivity::class.java), REQUEST_LOGIN)
    }

    /**
     * Opens the campaign rules page in whatever app handles ACTION_VIEW for it; the rules text in
     * dialogRegras calls this.
     */
    fun mostrarRegras() {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://restaurante.example/campanha")))
    }

    /**
     * For the up arrow, back navigation runs and super's result is still returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The dialog is shown first. Then the server list is copied into the local store and
     * setEnderecosDBLocal(false) is called.
     */
    override fun showEnderecos(listaEnderecos: ArrayList<Endereco>, colecaoAntiga: Boolean) {
        enderecosList = listaEnderecos
        dialogEnderecos(colecaoAntiga)
        if (enderecosLocal == null)
            enderecosLocal = EnderecoLocalDB(this)
        enderecosLocal?.atualizarEnderecos(listaEnderecos)

        enderecosLocal?.setEnderecosDBLocal(false)
    }

    private fun changeIdFromViewToGeolocationFlow() {
        editTextCepId = R.id.et_cep
        buttonToRegisterCepId = R.id.btn_ok
        textViewErrorId = R.id.tv_cep_error
    }

    /**
     * Builds and shows the dialog once per opening, starting on the saved-address list. "Add
     * address" swaps to the postal code form. The location button closes the dialog and looks up
     * the device's last known position. The confirm button checks the postal code before the
     * presenter looks it up.
     */
    private fun dialogEnderecos(colecaoAntiga: Boolean) {
        if (!dialogOpen) {
            dialogOpen = true
            dialog = Dialog(this)
            dialog?.setOnDismissListener { dialogOpen = false }
            dialog?.setContentView(R.layout.custom_dialog_endereco)
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog?.setCancelable(true)
            dialog?.window?.attributes?.windowAnimations = R.style.dialog_animation
            dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT)
            dialog?.window?.setGravity(Gravity.CENTER)

            val enderecoEntregaView = dialog?.findViewById<LinearLayout>(R.id.view_endereco_entrega_dialog)
            enderecoEntregaView?.visibility = View.VISIBLE
            val enderecoBuscaCepView = dialog?.findViewById<LinearLayout>(R.id.view_endereco_cadastro_cep_dialog)
            enderecoBuscaCepView?.visibility = View.GONE
            val geolocationView = dialog?.findViewById<ConstraintLayout>(R.id.bottomsheet_register_address_geolocation)
            geolocationView?.visibility = View.GONE

            // The mask "#####-###" shapes input as 8 digits and a hyphen, so a complete entry is 9
            // characters.
            dialog?.findViewById<EditText>(editTextCepId)
                    ?.addTextChangedListener(MaskEditUtil.mask(dialog?.findViewById(editTextCepId), "#####-###"))

            val buttonAddAddress = dialog?.findViewById<Button>(R.id.bt_novo_endereco)
            buttonAddAddress?.setOnClickListener {
                dialog?.findViewById<LinearLayout>(R.id.view_endereco_entrega_dialog)?.visibility = View.GONE
                dialog?.findViewById<LinearLayout>(R.id.view_endereco_cadastro_cep_dialog)?.visibility = View.VISIBLE
            }

            dialog?.findViewById<ConstraintLayout>(R.id.cl_button)?.setOnClickListener {
                closeDialog()
                // The location is null when the provider has no last known position; a null
                // location and a failure show the same error.
                this.getUserLocation({ location ->
                    if (location != null)
                        presenter.getAddressByCurrentLocation(location)
                    else{
                        showSenakBarTop(getString(R.string.text_geolocation_error), false)
                    }
                }, {
                    showSenakBarTop(getString(R.string.text_geolocation_error), false)
                })
            }

            // Clears the error text as soon as the user edits the code.
            dialog?.findViewById<EditText>(editTextCepId)
                    ?.addTextChangedListener(object : TextWatcher {

                        override fun afterTextChanged(p0: Editable?) {
                            dialog?.findViewById<TextView>(textViewErrorId)?.text = ""
                        }

                        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

                        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
                    })

            dialog?.findViewById<Button>(buttonToRegisterCepId)?.setOnClickListener {
                // Elvis binds tighter than <, so a null text counts as length 0. For example,
                // "12345-678" has 9 characters and passes, while "12345-67" has 8 and shows the
                // error with a shake.
                if (dialog?.findViewById<EditText>(editTextCepId)?.text?.length ?: 0 < 9) {
                    dialog?.findViewById<TextView>(textViewErrorId)?.text = "CEP inválido"
                    animinShake(dialog?.findViewById<EditText>(editTextCepId)!!)
                    animinShake(dialog?.findViewById<TextView>(textViewErrorId)!!)
                } else {
                    // The dialog is closed before the lookup; the presenter returns the result
                    // through showEnderecoBuscaCep, which opens registration.
                    closeDialog()
                    val cep = dialog?.findViewById<EditText>(editTextCepId)?.text
                    presenter.buscarCep(cep!!.toString())
                }
            }
            // The address list id comes from the app flavour's R class
            val recyclerview = dialog?.findViewById<RecyclerView>(br.com.voceqpad.paoecia.R.id.recyclerview_enderecos)
            recyclerview?.layoutManager = LinearLayoutManager(this)
            recyclerview?.isNestedScrollingEnabled = false

            // An empty-state box replaces the list when there are no addresses.
            if (enderecosList != null && enderecosList!!.any())
                dialog?.findViewById<LinearLayout>(R.id.box_sem_enderecos)?.visibility = View.GONE
            else
                dialog?.findViewById<LinearLayout>(R.id.box_sem_enderecos)?.visibility = View.VISIBLE

            // Re-marks the earlier choice. For example, oldIndex 2 with three addresses marks the
            // third one, but with two addresses nothing is marked.
            if (enderecosList != null && enderecosList!!.size > oldIndex)
                enderecosList!![oldIndex].isSelected = true

            adapterEnderecos = EnderecoCadastradoAdapter(enderecosList!!, this,
                    this, colecaoAntiga = colecaoAntiga)
            recyclerview?.adapter = adapterEnderecos
            // Bottom gravity, set just before show, replaces the centre gravity set earlier.
            dialog?.window?.setGravity(Gravity.BOTTOM)
            dialog?.show()
        }
    }

    /**
     * The address found from the postal code goes straight to registration as a new address.
     */
    override fun showEnderecoBuscaCep(endereco: Endereco) {
        goToCadastroEndereco(endereco, false)
    }

    /**
     * EDICAO carries 2 when editing, with the address under EDICAO_ENDERECO. It carries 1 when
     * adding, with the address under "adicao_endereco" and estabelecimentoVitrine alongside. The
     * result returns with REQUEST_CADASTRO_ENDERECO_VITRINE.
     */
    private fun goToCadastroEndereco(item: Endereco? = null, edicao: Boolean = false) {
        val intent = Intent(this, CadastroEnderecoActivity::class.java)
        val cadastro: Int
        if (edicao) {
            cadastro = 2
            intent.putExtra(EDICAO_ENDERECO, item)
        } else {
            intent.putExtra("adicao_endereco", item)
            intent.putExtra("EstabelecimentoVitrine", estabelecimentoVitrine)
            cadastro = 1
        }
        intent.putExtra(EDICAO, cadastro)
        startActivityForResult(intent, REQUEST_CADASTRO_ENDERECO_VITRINE)
        dialog?.dismiss()
    }

    /**
     * The presenter drives the loading animation: true starts it, false runs its finishing step.
     */
    override fun showProgress(show: Boolean) {
        if (show) {
            initLoadingExplosao(findViewById<LottieAnimationView>(R.id.animation_view))
        } else {
            addFinishLoading(findViewById<LottieAnimationView>(R.id.animation_view))
        }
    }

    /**
     * RESULT_FIRST_USER from the registration screen means the address is outside the delivery
     * area.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CADASTRO_ENDERECO_VITRINE) {
            if (resultCode == Activity.RESULT_FIRST_USER) {
                showSenakBarTop("Desculpe, não atendemos esse endereço.", false)
            }
        }
    }

    /**
     * Only logged-in users with registration status 1 delete on the server, and success comes back
     * through excluirEnderecoSucesso, which also deletes locally. Everyone else deletes from the
     * local store only.
     */
    override fun onDeleteClick(item: Endereco, index: Int) {

        if (user != null) {
            user_cadastro = AutenticacaoHelper.obterUsuarioCadastro(this)
            if (user_cadastro != null && user_cadastro!!.statusCadastro == 1)
                presenter.excluirEndereco(item, index)
            else
                deleteEnderecoLocal(item, index)
        } else
            deleteEnderecoLocal(item, index)
    }

    /**
     * Builds the local model from the address fields to remove it from the local store. Then it
     * reloads enderecosList from that store and refreshes the adapter and the empty state.
     */
    private fun deleteEnderecoLocal(item: Endereco, index: Int) {
        enderecosLocal?.removerEndereco(
                EnderecoViewModel(item.rua,
                        item.numero,
                        item.cep,
                        item.bairro,
                        item.cidade,
                        item.estado,
                        item.pais,
                        item.complemento,
                        item.referencia,
                        item.tipoEndereco,
                        item.latitude?.toDouble(),
                        item.longitude?.toDouble(),
                        item.idEndereco
                ))

        obterEnderecos()

        adapterEnderecos?.replacedata(enderecosList!!)
        if (enderecosList != null && enderecosList!!.any())
            dialog?.findViewById<LinearLayout>(R.id.box_sem_enderecos)?.visibility = View.GONE
        else
            dialog?.findViewById<LinearLayout>(R.id.box_sem_enderecos)?.visibility = View.VISIBLE
    }

    /**
     * Rebuilds enderecosList from the local store, turning latitude and longitude from Double back
     * into String; a null store gives an empty list.
     */
    private fun obterEnderecos() {
        val enderecoslocal: List<EnderecoViewModel>? = enderecosLocal?.retornaEnderecos()

        enderecosList = ArrayList()

        enderecoslocal?.forEach {
            enderecosList?.add(
                    Endereco(it.rua,
                            it.numero,
                            it.cep,
                            it.bairro,
                            it.cidade,
                            it.estado,
                            it.estado,
                            it.pais,
                            it.complemento,
                            it.referencia,
                            it.tipoEndereco,
                            it.latitude?.toString(),
                            it.longitude?.toString(),
                            it.enderecoId))
        }

    }

    /**
     * Keeps oldIndex on the same address. For example, deleting index 1 while oldIndex is 3 moves
     * it to 2, while deleting the selected address or a later one leaves it unchanged.
     */
    override fun excluirEnderecoSucesso(item: Endereco, index: Int) {
        if (index < oldIndex && oldIndex > 0)
            oldIndex--

        deleteEnderecoLocal(item, index)
    }

    override fun onEditClick(item: Endereco, index: Int) {
        goToCadastroEndereco(item, true)
    }

    /**
     * Stores the chosen index so the next dialog reselects it, then opens the delivery store list.
     */
    override fun onSelectItem(item: Endereco, index: Int, colecaoAntiga: Boolean) {
        logAnalytics_endereco_selecionado()
        oldIndex = index
        goToListaDeliverys(item, index, colecaoAntigaGiraffas = colecaoAntiga)
    }

    /**
     * A valid address is stored as the selected one before the menu of the chosen store, if any,
     * opens, so the menu screen can read it.
     */
    override fun showEnderecoValido(valido: Boolean, endereco: Endereco) {
        if (valido) {
            val estabelecimento = estabelecimentoVitrine
            this.endereco = endereco
            gravarEndereco()
            estabelecimento?.let { setCardapioNormalListener(it) }
        } else {
            showSenakBarTop("Desculpe, não atendemos esse endereço.", false)
        }
    }

    /**
     * Saves endereco as the selected address, turning its coordinates into Double; nothing is
     * saved while enderecosLocal is still null.
     */
    fun gravarEndereco() {
        val sendEndereco = EnderecoViewModel(
                endereco?.rua,
                endereco?.numero,
                endereco?.cep,
                endereco?.bairro,
                endereco?.cidade,
                endereco?.estado,
                endereco?.pais,
                endereco?.complemento,
                endereco?.referencia,
                endereco?.tipoEndereco,
                endereco?.latitude?.toDouble(),
                endereco?.longitude?.toDouble(),
                endereco?.idEndereco,
                endereco?.idLocal
        )

        enderecosLocal?.setEnderecoSelecionado(sendEndereco)
    }

    /**
     * cardapioCorredor true opens the horizontal menu; false or null opens the vertical one. A
     * null store id is sent as 0.
     */
    private fun setCardapioNormalListener(item: EstabelecimentoVitrine) {

        if (enderecosLocal == null)
            enderecosLocal = EnderecoLocalDB(this)
        enderecosLocal?.delivery = true

        if (item.cardapioCorredor == true)
            ContextCompat.startActivity(this, CardapioHorizontalHorizontalActivity.startIntent(this, item.id
                    ?: 0), null)
        else
            ContextCompat.startActivity(this, CardapioVerticalActivity.startIntent(this, item.id
                    ?: 0), null)
    }

    private fun setCardapioNormalListener(estabelecimentoId: Int) {
        ContextCompat.startActivity(this, CardapioVerticalActivity
                .startIntent(this, (estabelecimentoId)), null)
    }

    /**
     * Sends the address, collection flag and index to the delivery store list. A store list, when
     * given, is wrapped in a ClusterItem under "LISTA_ESTABELECIMENTO". The address dialog is
     * dismissed after the screen starts.
     */
    private fun goToListaDeliverys(item: Endereco? = null, index: Int, listaEstabelecimentos: List<Estabelecimento>? = null, colecaoAntigaGiraffas: Boolean = false) {
        val intent = Intent(this, EstabelecimentosDeliveryActivity::class.java)
        intent.putExtra(EDICAO_ENDERECO, item)
        intent.putExtra("ColecaoAntigaGiraffas", colecaoAntigaGiraffas)
        intent.putExtra(INDEX, index)

        if (listaEstabelecimentos != null) {
            val cluster = ClusterItem()
            cluster.setRestaurante(listaEstabelecimentos)
            intent.putExtra("LISTA_ESTABELECIMENTO", cluster)
        }

        startActivity(intent)
        dialog?.dismiss()
    }

    /**
     * The rules dialog fills the screen and can't be cancelled by back or by an outside tap, so
     * its continue button is the only way out, and that button also hides the overlay. It is a
     * local Dialog, apart from the address dialog field.
     */
    private fun dialogRegras() {
        val dialog = Dialog(this, R.style.Theme_Dialog)
        dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT)
        dialog.setContentView(R.layout.custom_dialog_regras_giraffas)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(false)
        dialog.window?.attributes?.windowAnimations = R.style.dialog_animation

        dialog.findViewById<TextView>(R.id.txt_regras).setOnClickListener {}

        // Html.fromHtml renders the <b> parts as bold.
        dialog.findViewById<TextView>(R.id.txt_regras).text = Html.fromHtml("A compra da Coleção Anterior está disponível apenas via App Restaurante e em lojas selecionadas.<b> Confira a unidade mais próxima</b> de você e saiba mais sobre as regras de resgate.")
        dialog.findViewById<TextView>(R.id.txt_minimo).text = Html.fromHtml("Para adquirir o brinde, é necessário que o valor total do seu pedido seja de no <b> mínimo R\$25,00.</b>")
        dialog.findViewById<TextView>(R.id.txt_regras).setOnClickListener {
            mostrarRegras()
        }

        dialog.findViewById<Button>(R.id.button_continuar_regras).setOnClickListener {
            dialog.dismiss()
            findViewById<RelativeLayout>(R.id.view_background).visibility = View.GONE
        }
        dialog.findViewById<TextView>(R.id.txt_regras).typeface = ResourcesCompat.getFont(this, R.font.nunito)
        dialog.findViewById<TextView>(R.id.txt_minimo).typeface = ResourcesCompat.getFont(this, R.font.nunito)
        dialog.window?.setGravity(Gravity.CENTER)
        dialog.show()
    }

    /**
     * Reads the fused provider's cached last position instead of asking for a new fix, so success
     * may deliver null; success and failure each go to their own callback.
     */
    private fun getUserLocation(onSuccessListener: (Location?) -> Unit, onFailureListener: () -> Unit) {
        fusedLocationClient.lastLocation
                .addOnSuccessListener { location -> onSuccessListener(location) }
                .addOnFailureListener {
                    onFailureListener()
                }
    }
}
