/*
 * Shows the user's saved delivery addresses with a label for the device's current location, and
 * routes to the screens that add, edit or pick an address. onCreate reads the last known location
 * and reverse-geocodes it into the shared endereco field. onResume asks the presenter for the
 * saved list, which comes back through showEnderecos into the adapter and the local database.
 * Tapping a row opens the establishments list; the edit action opens a bottom sheet whose
 * callbacks lead to the complement screen or to a presenter delete. A RESULT_OK from the
 * complement screen closes this screen.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.endereco_com_mapa

import android.annotation.SuppressLint
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.libraries.places.api.Places
import com.google.android.material.bottomsheet.BottomSheetBehavior

import java.io.IOException
import java.util.Locale

import kotlinx.android.synthetic.main.activity_endereco_com_mapa.*

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.CategoriaVitrine
import ralvirix.voceqpad.com.br.ralvirix.data.model.ClusterItem
import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.model.EstabelecimentoVitrine
import ralvirix.voceqpad.com.br.ralvirix.data.source.local.EnderecoLocalDB
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.EnderecoViewModel
import ralvirix.voceqpad.com.br.ralvirix.screens.base.BaseActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.item_view.CartaoHeader
import ralvirix.voceqpad.com.br.ralvirix.screens.endereco_com_mapa.adapter.EnderecoComMapaAdapter
import ralvirix.voceqpad.com.br.ralvirix.screens.endereco_com_mapa_complemento.EnderecoComMapaComplementoActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.endereco_com_mapa_places.EnderecoPlacesApiMainActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.endereco_com_mapa_places.adapter.ItemEndereco
import ralvirix.voceqpad.com.br.ralvirix.screens.lista_estabelecimentos_delivery.EstabelecimentosDeliveryActivity
import ralvirix.voceqpad.com.br.ralvirix.util.AutenticacaoHelper
import ralvirix.voceqpad.com.br.ralvirix.util.ListItem
import ralvirix.voceqpad.com.br.ralvirix.util.buildEditarExcluirBar
import ralvirix.voceqpad.com.br.ralvirix.util.show

/**
 * Serves as both the view the presenter calls back into and the adapter's click listener, so row
 * taps and presenter results all arrive here.
 */
class EnderecoComMapaActivity : BaseActivity(), EnderecoComMapaContract.EnderecoComMapaView,
    EnderecoComMapaAdapter.OnEnderecoClick {

    private  var adapter: EnderecoComMapaAdapter?= null
    private lateinit var bottomSheet: View
    private var enderecosLocal: EnderecoLocalDB? = null
    private var enderecosList: ArrayList<Endereco>? = null
    /**
     * Index of the last selected row; excluirEnderecoSucesso shifts it so it keeps pointing at the
     * same address after a removal above it.
     */
    private var oldIndex = 0

    /**
     * Shared between flows: getAddressByCurrentLocation fills it, editarEndereco replaces it, and
     * goToComplemento sends whatever it holds at that moment.
     */
    var endereco = Endereco()
    /**
     * Both stay 0.0 until the location callback runs, and also when there is no last known
     * location.
     */
    var latitude: Double = 0.0
    var longitude: Double = 0.0

    /**
     * Lazy so BottomSheetBehavior.from runs only after setup has assigned bottomSheet; using it
     * earlier would throw for the uninitialized lateinit.
     */
    private val bottomDialog: BottomSheetBehavior<View> by lazy {
        BottomSheetBehavior.from(bottomSheet)
    }

    /**
     * Built on first use with this activity as both context and view, and with an ApiClient
     * initialized against this activity.
     */
    private val presenter: EnderecoComMapaContract.EnderecoComMapaListener<EnderecoComMapaContract.EnderecoComMapaView> by lazy {
        EnderecoComMapaPresenter(this,this,ApiClient().apply { init(this@EnderecoComMapaActivity) } )
    }
    private lateinit var fusedLocationClient: FusedLocationProviderClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_endereco_com_mapa)
        setSupportActionBar(toolbar)

        supportActionBar?.title = ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        // fusedLocationClient must be assigned before this call. The lookup is asynchronous, so
        // setup finishes first and the location label fills in later.
        getUserLocation()
        setup()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the list is reloaded after returning from another screen; with
        // no logged-in user nothing is requested.
        var usuario =   AutenticacaoHelper.obterUsuario(this)
        if (usuario != null)
            presenter.loadEnderecos()
    }

    /**
     * lastLocation can deliver null when no fix is cached; the elvis operators then give 0.0, 0.0
     * and that point is still passed to the geocoder.
     */
    @SuppressLint("MissingPermission")
    private fun getUserLocation() {
        fusedLocationClient.lastLocation
            .addOnSuccessListener { location ->

                latitude = location?.latitude ?: 0.0
                longitude = location?.longitude ?: 0.0

                getAddressByCurrentLocation(latitude, longitude)
            }
            .addOnFailureListener {
            }
    }

    /**
     * Reacts to any request code. The only one started here is 1000 from goToComplemento, so
     * saving there closes this screen too.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            finish()
        }
    }

    /**
     * Copies the first match into endereco. The country is always set to "Brasil", whatever the
     * geocoder returned, and the coordinates are stored as strings.
     */
    fun getAddressByCurrentLocation(lat: Double, lon: Double) {
        var geocoder = Geocoder(this);
        // Asks for up to five matches but reads only the first. With no match, or a failed lookup,
        // endereco and the label stay unchanged.
        var addresses: MutableList<Address>? = try { geocoder.getFromLocation(lat, lon, 5) } catch (e: IOException) { null }

        if (addresses != null && addresses.size > 0) {
            endereco.cep = addresses[0].postalCode
            endereco.bairro = addresses[0].subLocality
            endereco.estado = addresses[0].adminArea
            // The state name is uppercased with spaces removed before conversion, so "Minas
            // Gerais" is passed as "MINASGERAIS"; a null adminArea becomes an empty string.
            endereco.estadoSigla = converterEstados(endereco.estado.orEmpty().uppercase().replace(" ",""))

            endereco.pais = "Brasil"
            endereco.cidade = addresses[0].subAdminArea
            endereco.rua = addresses[0].thoroughfare
            endereco.latitude = lat.toString()
            endereco.longitude = lon.toString()

            setLocalizacaoUsuario()
        }
    }

    private fun setup() {
        enderecosLocal = EnderecoLocalDB(this)
        bottomSheet = findViewById<View>(R.id.bottom_sheet_editar_endereco)

        setupBottomSheet()

        relative_enderecos.layoutManager = LinearLayoutManager(this)

        // Starts empty and is filled only when the presenter calls showEnderecos.
        adapter = EnderecoComMapaAdapter(arrayListOf(), this, relative_enderecos,this)
        relative_enderecos.adapter = adapter

        relative_busca.setOnClickListener {
            // Places is initialized once per process, on the first tap, with the places_key string
            // and the pt-BR locale.
            if(!Places.isInitialized()) {
                Places.initialize(this, getString(R.string.places_key), Locale("pt", "BR"))
            }

            val intent = Intent(this, EnderecoPlacesApiMainActivity::class.java)
            // Sends the current coordinates, which are still 0.0 if no location has arrived.
            intent.putExtra("Latitude", latitude)
            intent.putExtra("Longitude", longitude)
            // IsEdicao is 5 for a new address (here and the current location) and 2 for an edit
            // in goToComplemento, so the target screens can tell the two apart.
            intent.putExtra("IsEdicao", 5)
            startActivity(intent)
        }

        relative_localizacao_atual.setOnClickListener {
            goToComplemento()
        }

    }

    /**
     * Defaults to 5 for the current-location flow; editarEndereco passes 2. Request code 1000
     * routes the result to onActivityResult.
     */
    private fun goToComplemento(isEdicao: Int = 5) {
        var intent = Intent(this, EnderecoComMapaComplementoActivity::class.java)
        intent.putExtra("Endereco", endereco)
        intent.putExtra("EdicaoEndereco", true)
        intent.putExtra("IsEdicao", isEdicao)

        startActivityForResult(intent,1000)
    }

    private fun setupBottomSheet() {
        bottomDialog.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // The overlay disappears only once the sheet is fully hidden, not while it slides.
                if(newState == BottomSheetBehavior.STATE_HIDDEN){
                    view_background.visibility = View.GONE
                }
            }

        })
        // A click listener makes the overlay clickable, so taps on it are consumed and do not
        // reach the list underneath.
        view_background.setOnClickListener {
        }
    }

    private fun openBottomSheet(endereco: Endereco, index: Int) {
        view_background.visibility = View.VISIBLE
        bottom_sheet_editar_endereco.visibility = View.VISIBLE

        // Hands the row's address and index to the bar together with editarEndereco and
        // excluirEndereco as its two actions.
        bottomDialog.buildEditarExcluirBar(bottomSheet,endereco,index, ::editarEndereco, ::excluirEndereco)
        bottomDialog.show()
    }

    private fun setLocalizacaoUsuario() {
        // Builds "rua, bairro, cidade - sigla" from the fields set during geocoding.
        txt_localizacao.text = endereco.rua + ", " +
                endereco.bairro + ", " + endereco.cidade +
                " - " + endereco.estadoSigla
    }

    /**
     * Keeps oldIndex aligned: with oldIndex 3, deleting index 1 makes it 2, while deleting index 3
     * or higher leaves it unchanged.
     */
    override fun excluirEnderecoSucesso(item: Endereco,index: Int) {
        if (index < oldIndex && oldIndex > 0){
            oldIndex-=1
        }
        deleteEnderecoLocal(item, index)
    }

    /**
     * Removes the row from the local database, converting the coordinate strings back to Double.
     * It then re-reads the database and redraws, and showEnderecos writes the list back again.
     */
    private fun deleteEnderecoLocal(item: Endereco,index: Int) {
        enderecosLocal?.removerEndereco(EnderecoViewModel(item.rua,item.numero,item.cep,item.bairro,
            item.cidade, item.estado,item.pais,item.complemento,item.referencia, item.tipoEndereco,
            item.latitude?.toDouble(), item.longitude?.toDouble(),item.idEndereco))
        obterEnderecos()
        showEnderecos(enderecosList!!)
    }

    /**
     * Rebuilds enderecosList from the database each time; if the database returns null, the list
     * ends up empty instead of null.
     */
    private fun obterEnderecos() {
        val listEnderecos =   enderecosLocal?.retornaEnderecos()
        enderecosList = arrayListOf()
        listEnderecos?.let {
            for (item in it) {
                enderecosList?.add(Endereco(item.rua,item.numero, item.cep,item.bairro,item.cidade,
                    item.estado,item.estado,item.pais,item.complemento,item.referencia,item.tipoEndereco
                    ,item.latitude?.toString(), item.longitude?.toString(), item.enderecoId))
            }
        }
    }

    /**
     * Replacing the shared endereco makes the complement screen open with the chosen address in
     * edit mode.
     */
    fun editarEndereco(endereco: Endereco, index: Int){
        this.endereco = endereco
        goToComplemento(2)
    }

    /**
     * The delete goes through the presenter first; the local copy is removed only when the
     * presenter reports success.
     */
    fun excluirEndereco(endereco: Endereco,index: Int){
        presenter.excluirEndereco(endereco,index)
    }


    /**
     * Home goes back and still falls through to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home)
            onBackPressed()

        return super.onOptionsItemSelected(item)
    }

    /**
     * Success shows the check icon in the success color. A failure shows the x icon in the given
     * color, or the error color when none is given.
     */
    override fun showSenakBarTop(msg: String, sucess: Boolean, color: Int?) {
        var imageIcone = R.drawable.icn_check_white
        var corIcone = if (sucess) R.color.sucesso else (color ?: R.color.erro)

        if (!sucess)
            imageIcone = R.drawable.iconex

        showSneakBarTop(toolbar,msg, corIcone, imageIcone)
    }

    /**
     * Adds the header only when there is at least one address, with one ItemEndereco row per
     * address after it. It then stores the list locally and clears the enderecosDBLocal flag.
     */
    override fun showEnderecos(listaEnderecos: ArrayList<Endereco>) {
        var items = arrayListOf<ListItem>()

        if (listaEnderecos.size > 0)
            items.add(CartaoHeader("Endereços Cadastrados"))

        for (item in listaEnderecos){
            items.add(ItemEndereco(item))
        }

        adapter?.replaceData(items)

        enderecosList = listaEnderecos
        enderecosLocal?.atualizarEnderecos(listaEnderecos)
        enderecosLocal?.enderecosDBLocal  = false
    }

    /**
     * true starts the loading animation on animation_view, and false runs its finishing animation.
     */
    override fun showProgress(show: Boolean) {
        if (show){
            initLoadingExplosao(animation_view)
        }else {
            addFinishLoading(animation_view)
        }
    }

    /**
     * Records the analytics event and the index before leaving, since goToListaDeliverys finishes
     * this screen.
     */
    override fun onSelectEndereco(item: Endereco, index: Int) {
        logAnalytics_endereco_selecionado()
        oldIndex = index
        goToListaDeliverys(item,index)
    }

    override fun onEditEndereco(item: Endereco,index: Int) {
        openBottomSheet(item, index)
    }

    /**
     * The chosen address travels under "EdicaoEndereco". The establishments list is wrapped in a
     * ClusterItem only when one is passed, and onSelectEndereco passes none. finish removes this
     * screen from the back stack.
     */
    private fun goToListaDeliverys(item: Endereco? = null, index: Int,listaEstabelecimentos: List<Estabelecimento>? = null) {
        val intent = Intent(this, EstabelecimentosDeliveryActivity::class.java)
        intent.putExtra("EdicaoEndereco", item)

        if (listaEstabelecimentos != null)
        {
            var itemCluster = ClusterItem()
            itemCluster.restaurante = listaEstabelecimentos
            intent.putExtra("LISTA_ESTABELECIMENTO", itemCluster)
        }
        startActivity(intent)
        finish()
    }

    override fun setCardapioQRCodeListener(item: Estabelecimento) {
        TODO("Not yet implemented")
    }

    override fun showEnderecoBuscaCep(endereco: Endereco) {
        TODO("Not yet implemented")
    }

    override fun showCardapioVitrine(categorias: ArrayList<CategoriaVitrine>) {
        TODO("Not yet implemented")
    }

    override fun showEstabelecimentosVitrine(estabelecimentos: ArrayList<EstabelecimentoVitrine>) {
        TODO("Not yet implemented")
    }

    override fun hideLoading() {
        TODO("Not yet implemented")
    }

    override fun showEnderecoValido(valido: Boolean, endereco: Endereco) {
        TODO("Not yet implemented")
    }

}
