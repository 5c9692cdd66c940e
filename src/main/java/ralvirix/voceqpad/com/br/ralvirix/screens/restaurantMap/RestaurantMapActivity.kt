/*
 * Shows the stores around the visible map region through RestaurantMapPresenter. The activity
 * feeds it map, card and location events, and it answers through the ContractView methods. Each
 * time the camera stops, stores are asked for in the visible region. Markers come back tagged with
 * their store and are registered with the presenter, while the same stores fill the ViewPager
 * cards. Location permission is asked once the map is ready, and the answer is passed to the
 * presenter. Delivery opens a bottom sheet of saved addresses; choosing, editing and deleting one
 * lead to other screens or to the presenter.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.restaurantMap

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.Button

import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.viewpager.widget.ViewPager

import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.Marker
import com.google.android.material.bottomsheet.BottomSheetBehavior

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco
import ralvirix.voceqpad.com.br.ralvirix.data.source.local.EnderecoLocalDB
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.screens.base.BaseActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.cardapio_vertical.CardapioVerticalActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.carrinho.adapter.EnderecoCadastradoAdapter
import ralvirix.voceqpad.com.br.ralvirix.screens.endereco.CadastroEnderecoActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.endereco_com_mapa.EnderecoComMapaActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.lista_estabelecimentos_delivery.EstabelecimentosDeliveryActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.restaurantMap.adapter.RestaurantAdapter
import ralvirix.voceqpad.com.br.ralvirix.screens.restaurantMap.contract.RestaurantMapContract
import ralvirix.voceqpad.com.br.ralvirix.screens.restaurantMap.model.RestaurantViewModel
import ralvirix.voceqpad.com.br.ralvirix.screens.restaurantMap.presenter.RestaurantMapPresenter
import ralvirix.voceqpad.com.br.ralvirix.screens.restaurantMap.presenter.RestaurantMarker
import ralvirix.voceqpad.com.br.ralvirix.util.AutenticacaoHelper
import ralvirix.voceqpad.com.br.ralvirix.util.buildAddressBar
import ralvirix.voceqpad.com.br.ralvirix.util.hide
import ralvirix.voceqpad.com.br.ralvirix.util.show

/**
 * The stores in the part of the map on screen, as pins and as cards below it: a pin tap shows its card and a
 * card swipe selects its pin. The cards' buttons order for pickup (the store's menu) or delivery (an address
 * first). The map starts at the user's location when it is allowed.
 */
class RestaurantMapActivity : BaseActivity(), RestaurantMapContract.ContractView, OnMapReadyCallback,
    RestaurantAdapter.RestaurantOptionListener, EnderecoCadastradoAdapter.OnEnderecoItemSwipe {

    companion object {
        private const val LOCATION_PERMISSION_REQUEST = 1000
    }

    /**
     * Made on first use, with this activity as view and context and its own ApiClient.
     */
    private val presenter: RestaurantMapContract.ContractPresenter<RestaurantMapContract.ContractView> by lazy {
        RestaurantMapPresenter(this, this, ApiClient().apply {
            init(this@RestaurantMapActivity)
        })
    }

    /**
     * Null until getMapAsync calls onMapReady. Every map call is null-safe, so events before that
     * do nothing.
     */
    private var map: GoogleMap? = null
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var pager: ViewPager
    private lateinit var restaurantAdapter: RestaurantAdapter
    private lateinit var bottomSheetEnderecos: BottomSheetBehavior<View>
    /**
     * Holds the list last shown in the sheet; excluirEnderecoSucesso removes from it and redraws
     * the sheet.
     */
    private var enderecos = arrayListOf<Endereco>()

    /**
     * Every fix goes straight to the presenter. The same instance is needed to stop updates in
     * stopLocationUpdates.
     */
    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult) {
            presenter.onLocationResult(result)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_restaurant_map)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        restaurantAdapter = RestaurantAdapter(this, arrayListOf(), this)
        pager = findViewById(R.id.pager_restaurantes)
        pager.adapter = restaurantAdapter
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // A swiped card is reported by index, so the presenter can select its pin.
                presenter.onCardScrolled(position)
            }
        })

        bottomSheetEnderecos = BottomSheetBehavior.from(findViewById<View>(R.id.bottom_sheet_enderecos))
        bottomSheetEnderecos.isHideable = true
        // Made hideable before hiding, so the sheet starts fully hidden until showEnderecos.
        bottomSheetEnderecos.hide()
        // The map looks up no CEP: a new address is made on the address screen.
        findViewById<View>(R.id.view_cep).visibility = View.GONE
        findViewById<Button>(R.id.bt_novo_endereco).setOnClickListener {
            startActivity(Intent(this, EnderecoComMapaActivity::class.java))
        }

        (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(this)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        googleMap.setOnMarkerClickListener {
            presenter.onMarkerTap(it)
            // Returning true consumes the tap, so the map's own marker behavior (centering and the
            // info window) does not run and the presenter decides what happens.
            true
        }
        googleMap.setOnMapClickListener { presenter.onMapClick() }
        googleMap.setOnCameraIdleListener {
            // Runs after every pan or zoom, including the animations started here, and tells the
            // presenter whether the cards are showing.
            presenter.getRestaurantsAround(googleMap.projection.visibleRegion, pager.visibility == View.VISIBLE)
        }

        // Both fine and coarse location must be granted to start at once. Otherwise both are
        // requested, and the answer reaches the presenter through onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            presenter.findCurrentLocation(this)
        } else {
            ActivityCompat.requestPermissions(this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), LOCATION_PERMISSION_REQUEST)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onDestroy() {
        // Updates are removed before the presenter is released, so no fix arrives after it is
        // gone.
        stopLocationUpdates()
        presenter.onDestroy()
        super.onDestroy()
    }

    override fun showProgress(show: Boolean) {
        val animationView = findViewById<LottieAnimationView>(R.id.animation_view)
        if (show) initLoadingExplosao(animationView) else addFinishLoading(animationView)
    }

    override fun updateMarkers(clear: Boolean, markers: ArrayList<RestaurantMarker>, cameraUpdate: CameraUpdate?) {
        // With clear true, the map drops all its markers before the new ones are added.
        if (clear) map?.clear()
        markers.forEach { restaurantMarker ->
            map?.addMarker(restaurantMarker.markerOptions)?.let {
                // The tag carries the store, so a tapped marker identifies its store. Markers the
                // map cannot add, as when it is still null, are not registered.
                it.tag = restaurantMarker.restaurant
                presenter.addMarker(it)
            }
        }
        // The camera moves only after the markers are added; null leaves it where it is.
        cameraUpdate?.let { map?.animateCamera(it) }
    }

    override fun updateRestaurants(restaurants: ArrayList<RestaurantViewModel>) {
        restaurantAdapter.updateList(restaurants)
    }

    override fun showBannerRestaurant() {
        pager.visibility = View.VISIBLE
    }

    override fun hideBannerRestaurant() {
        pager.visibility = View.GONE
    }

    override fun showSenakBarTop(msg: String, sucess: Boolean) {
        showSenakBarTop(msg, sucess, 0, findViewById(R.id.toolbar))
    }

    override fun moveToMarker(marker: Marker) {
        map?.animateCamera(CameraUpdateFactory.newLatLng(marker.position))
    }

    override fun scrollToRestaurantCard(position: Int) {
        // Setting currentItem to a new position also fires onPageSelected, which reports the card
        // back to the presenter.
        pager.currentItem = position
    }

    @SuppressLint("MissingPermission")
    override fun startLocationUpdates() {
        val locationRequest = LocationRequest.create().apply {
            // Asks for a fix every 10 s, never faster than every 5 s, at high accuracy. The main
            // looper delivers them on the UI thread.
            interval = 10000
            fastestInterval = 5000
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
    }

    override fun stopLocationUpdates() {
        fusedLocationClient.removeLocationUpdates(locationCallback)
    }

    override fun showError(msg: String) {
        showSenakBarTop(msg, false)
    }

    override fun updateCamera(cameraUpdate: CameraUpdate) {
        map?.animateCamera(cameraUpdate)
    }

    override fun showEnderecos(listaEnderecos: ArrayList<Endereco>) {
        // The given list is kept as the field, so later removals change it in place.
        enderecos = listaEnderecos
        bottomSheetEnderecos.buildAddressBar(this, findViewById(R.id.bottom_sheet_enderecos), enderecos, this)
        bottomSheetEnderecos.show()
    }

    override fun excluirEnderecoSucesso(endereco: Endereco, index: Int) {
        // Removes the first equal address and rebuilds the sheet from what remains.
        enderecos.remove(endereco)
        showEnderecos(enderecos)
    }

    /**
     * Delivery needs an address: the user's saved ones, or (signed out) the address screen.
     */
    override fun onDeliveryTap(restaurant: RestaurantViewModel) {
        if (AutenticacaoHelper.obterUsuario(this) != null)
            presenter.loadEnderecos()
        else
            startActivity(Intent(this, EnderecoComMapaActivity::class.java))
    }

    // The voucher button is never shown (RestaurantAdapter hides its row).
    override fun onVoucherTap(restaurant: RestaurantViewModel) {}

    override fun onWithdrawTap(restaurant: RestaurantViewModel) {
        // For pickup, the delivery flag is cleared before the store's menu opens; a null id opens
        // menu 0.
        EnderecoLocalDB(this).setDelivery(false)
        logAnalytics_retirar_na_loja(restaurant.name)
        startActivity(CardapioVerticalActivity.startIntent(this, restaurant.id ?: 0))
    }

    override fun onSelectItem(item: Endereco, index: Int, colecaoAntiga: Boolean) {
        bottomSheetEnderecos.hide()
        // The sheet hides first, and the chosen address goes to the delivery store list under
        // "EdicaoEndereco".
        startActivity(Intent(this, EstabelecimentosDeliveryActivity::class.java).putExtra("EdicaoEndereco", item))
    }

    override fun onEditClick(item: Endereco, index: Int) {
        bottomSheetEnderecos.hide()
        // Opens the address form with the address under "EdicaoEndereco" and IsEdicao set to 2.
        startActivity(Intent(this, CadastroEnderecoActivity::class.java)
            .putExtra("IsEdicao", 2)
            .putExtra("EdicaoEndereco", item))
    }

    override fun onDeleteClick(item: Endereco, index: Int) {
        // The presenter does the removal; the list here changes only in excluirEnderecoSucesso.
        presenter.excluirEndereco(item, index)
    }
}
