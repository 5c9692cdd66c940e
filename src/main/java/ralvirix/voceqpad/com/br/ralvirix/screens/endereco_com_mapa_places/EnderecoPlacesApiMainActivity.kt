/*
 * Lets the user pick an address in one of two ways: typing into a Places autocomplete search, or
 * panning a map. The chosen Endereco is then handed to EnderecoComMapaComplementoActivity.
 * onCreate sets up location updates, the map and the search box, and the first location fix that
 * arrives after the map is ready centres the camera at zoom 18 and stops updates. Whenever the
 * camera goes idle, the centre of the visible map is reverse-geocoded into the shared endereco
 * field, and the street is shown in the title. Typing replaces the list with parsed predictions,
 * and tapping one fetches its coordinates and opens the complement screen; a RESULT_OK from that
 * screen finishes this one.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.endereco_com_mapa_places

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.api.ApiException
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
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import java.io.IOException
import java.util.Locale
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco
import ralvirix.voceqpad.com.br.ralvirix.screens.base.BaseActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.endereco_com_mapa_complemento.EnderecoComMapaComplementoActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.endereco_com_mapa_places.adapter.EnderecoPlacesAdapter
import ralvirix.voceqpad.com.br.ralvirix.screens.endereco_com_mapa_places.adapter.ItemEndereco
import ralvirix.voceqpad.com.br.ralvirix.util.ListItem

/**
 * Serves as its own map-ready callback and as the adapter's click handler, so list taps arrive in
 * onSelectEndereco.
 */
class EnderecoPlacesApiMainActivity : BaseActivity(), OnMapReadyCallback, GoogleMap.OnCameraIdleListener, EnderecoPlacesAdapter.OnEnderecoClick {

    /**
     * The permission request code that requestPermissionsResult matches against.
     */
    private val LOCATION_PERMISSION_REQUEST = 1000
    private lateinit var mMap: GoogleMap
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var locationCallback: LocationCallback
    private lateinit var locationRequest: LocationRequest
    /**
     * Edit mode is the value 5: only then does the confirm button pass the edit extras, and
     * goToComplemento sends 5 out again as IsEdicao.
     */
    var isEdicao = 0
    /**
     * The working address, shared by reverse geocoding, list selection and both paths into the
     * complement screen. onSelectEndereco replaces the whole object, while
     * getAddressByCurrentLocation overwrites fields of whichever object is current.
     */
    var endereco = Endereco()
    private var adapter : EnderecoPlacesAdapter? = null
    private var mapaIsShowing = false

    /**
     * Set only from a location fix in locationResult, and 0.0 until then.
     */
    private var latitude: Double = 0.0
    private var longitude: Double = 0.0

    private var locationManager: LocationManager? = null

    private var locationListener: LocationListener? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_endereco_places_api_main)
        val toolbar : Toolbar = findViewById(R.id.toolbar_cadastro)
        setSupportActionBar(toolbar)
        supportActionBar?.title = ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        // Without the extra, isEdicao stays 0, so confirming starts a non-edit flow.
        if(intent.hasExtra("IsEdicao")){
            isEdicao = intent.getIntExtra("IsEdicao",0)
        }

        // Each fix goes to locationResult, and updates keep arriving at the request's interval
        // until it stops them.
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(result: LocationResult) {
                locationResult(result)
            }
        }

        // onMapReady runs later, so mMap stays unset for the rest of onCreate.
        val map = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        map.getMapAsync(this)

        // Must run before findCurrentLocation, because startLocationUpdates reads the lateinit
        // locationRequest.
        createLocationRequest()
        // Updates start here only when fine location is already granted. Otherwise the permission is
        // requested and they wait for onRequestPermissionsResult.
        findCurrentLocation()
        // If this last known location arrives before onMapReady it is dropped; the bt_mapa button
        // calls getUserLocation again.
        getUserLocation()
        setup()
    }

    fun locationResult(result:LocationResult?){
        // Before onMapReady there is no map to centre, so updates go on until one comes after it.
        if(result!=null && ::mMap.isInitialized){
            print(result.lastLocation!!.latitude)
            // Stored so that the final moveCamera uses the same fix.
            latitude = result.lastLocation?.latitude ?: 0.0
            longitude = result.lastLocation?.longitude ?: 0.0

            // The moveCamera below jumps to the same target at zoom 18 right after this animation
            // is started.
            val update = CameraUpdateFactory.newLatLngZoom (LatLng(result.lastLocation?.latitude?: 0.0,result.lastLocation?.longitude?: 0.0), 18f)
            updateCamera(update)
            // Stopping here makes the centring one-shot, so later movement of the device does not
            // pull the camera away from where the user panned.
            stopLocationUpdates()

            val cameraUpdate = CameraUpdateFactory.newLatLngZoom(LatLng(latitude, longitude), 18f)
            mMap.moveCamera(cameraUpdate)
        }
    }

    /**
     * A null update does nothing. mMap must already be set, and both callers check that first.
     */
    fun updateCamera(cameraUpdate: CameraUpdate?) {
        cameraUpdate?.apply {
            mMap.animateCamera(this)
            setCameraListeners()
        }
    }

    fun startLocationUpdates() {
        // Looper.myLooper() is non-null because both callers, onCreate and the permission result,
        // run on the main thread, so callbacks are delivered there.
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper()!!)
    }

    fun stopLocationUpdates() {
        fusedLocationClient.removeLocationUpdates(locationCallback)
    }

    private fun createLocationRequest() {
        // Asks for a fix every 10000 ms, or as often as every 5000 ms when fixes come sooner, at
        // high accuracy.
        locationRequest = LocationRequest().apply {
            interval = 10000
            fastestInterval = 5000
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        requestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun requestPermissionsResult (requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only request code 1000 is handled. A denial, or an empty result from a cancelled dialog,
        // leaves updates off, so this path never centres the map.
        if (requestCode == LOCATION_PERMISSION_REQUEST) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                startLocationUpdates()
            }
        }
    }

    override fun onCameraIdle() {
        // Clearing the idle listener also drops the reverse-geocoding lambda set in onMapReady, so
        // after this the map centre is no longer looked up.
        removeCameraListeners()
    }

    private fun removeCameraListeners() {
        mMap.setOnCameraIdleListener(null)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap


        // Fires when each pan, zoom or animation ends, including the zoom-18 centring, so endereco
        // is refilled from whatever point is at the middle of the map.
        googleMap.setOnCameraIdleListener {
            val center = mMap.projection.visibleRegion.latLngBounds.center
            getAddressByCurrentLocation(center.latitude, center.longitude)
        }

        setCameraListeners()

        // With permission granted, the my-location layer is still kept off.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.isMyLocationEnabled = false
        }
    }

    private fun callPlaces() {
        // A new client and a new session token are made on every call, that is on every text
        // change, so each keystroke is its own autocomplete session.
        val placesClient = Places.createClient(this)
        val token = AutocompleteSessionToken.newInstance()

        //Define a Request
        val request = FindAutocompletePredictionsRequest.builder()
            .setCountry("BR")
            .setSessionToken(token)
            .setQuery(findViewById<EditText>(R.id.et_busca).text.toString())
            .build()

        // Results are restricted to Brazil, and an empty query is still sent. Requests overlap, so
        // whichever response arrives last replaces the list.
        placesClient.findAutocompletePredictions(request)
            .addOnSuccessListener { response ->

                val predictionList = mutableListOf<Endereco>()
            val stringBuilder = StringBuilder()

            val lista = mutableListOf<ListItem>()

            //Percorre o resultado
            for (prediction in response.autocompletePredictions) {
                stringBuilder.append(prediction.getFullText(null))
                val endereco = Endereco()

                // The primary text is split on both '-' and ',', with spaces kept: "Rua A - 100"
                // becomes "Rua A , 100", giving "Rua A " as rua and " 100" as numero. Any further
                // pieces are dropped.
                val ruaNumero = prediction.getPrimaryText(null).toString()
                var separado = ruaNumero.replace("-", ",")
                var listaRua = separado.split(",")

                // split always yields at least one element, even for an empty string, so this
                // branch always runs.
                if(listaRua.size > 0){
                    endereco.rua = listaRua[0]
                }
                if(listaRua.size > 1){
                    endereco.numero = listaRua[1]
                }


                // The secondary text fills bairro, cidade and estado by position: "X, Y - Z" gives
                // "X", " Y " and " Z". With fewer pieces, the later fields keep whatever
                // Endereco() set.
                val bairro = prediction.getSecondaryText(null).toString()
                var separado2 = bairro.replace("-", ",")
                var lista2 = separado2.split(",")

                if(lista2.size > 0){
                    endereco.bairro = lista2[0]
                }
                if(lista2.size > 1){
                    endereco.cidade = lista2[1]
                }
                if(lista2.size > 2){
                    endereco.estado = lista2[2]
                }
                endereco.pais = "Brasil"
                // placeId is what onSelectEndereco later uses to fetch coordinates; no latitude or
                // longitude is set here.
                endereco.placeId = prediction.placeId;

                predictionList.add(Endereco(prediction.getFullText(null).toString()))
                lista.add(ItemEndereco(endereco))
            }
            // adapter is set in setup, which runs in onCreate before any text change can trigger
            // this.
            adapter?.replaceData(lista)
        }.addOnFailureListener { exception: Exception ->
            if (exception is ApiException) {
            }
        }
    }

    private fun getUserLocation() {
        fusedLocationClient.lastLocation.addOnSuccessListener { location ->
            // Before onMapReady there is no map to move yet.
            if (!::mMap.isInitialized) return@addOnSuccessListener
            // A null last location, with nothing cached, centres the map on 0.0, 0.0.
            val latLng = LatLng(location?.latitude ?: 0.0, location?.longitude ?: 0.0)
            // Move a câmera para a localização do usuário
            updateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18f))
            val cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 18f)
            mMap.moveCamera(cameraUpdate)
        }.addOnFailureListener {
        }
    }


    fun getAddressByCurrentLocation(latitude: Double, longitude: Double) {
        val geocoder = Geocoder(this)
        // At most 5 results are requested, and only the first is read. A failed lookup is no result.
        val enderecos = try { geocoder.getFromLocation(latitude, longitude, 5) } catch (e: IOException) { null }
        // Only a null result from a failed lookup skips setRua. An empty list still calls it,
        // which shows the current rua again.
        if (enderecos != null) {
            if(enderecos.size > 0) {
                // Any of these may be null when the geocoder lacks that part. They overwrite
                // endereco regardless, including values that came from a selected prediction.
                endereco.cep = enderecos[0].postalCode
                endereco.bairro = enderecos[0].subLocality
                endereco.estado = enderecos[0].adminArea
                // converterEstados receives the state name upper-cased with spaces removed, so "Ab
                // Cd" becomes "ABCD".
                endereco.estadoSigla = converterEstados(endereco.estado.orEmpty().uppercase().replace(" ", ""))
                endereco.pais = "Brasil"
                endereco.cidade = enderecos[0].subAdminArea
                endereco.rua = enderecos[0].thoroughfare
                // The coordinates are the map centre passed in, stored as strings.
                endereco.latitude = latitude.toString()
                endereco.longitude = longitude.toString()
            }
            setRua()
        }
    }

    private fun setRua() {
        findViewById<TextView>(R.id.txt_title).text = endereco.rua
    }

    fun findCurrentLocation(){
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), LOCATION_PERMISSION_REQUEST)
        }
    }

    private fun setup(){

        findViewById<RecyclerView>(R.id.recycler_enderecos).layoutManager = LinearLayoutManager(this)
        val lista = mutableListOf<ListItem>()
        // The adapter starts empty and is filled by callPlaces through replaceData.
        adapter = EnderecoPlacesAdapter(lista, this, findViewById<RecyclerView>(R.id.recycler_enderecos), this)
        findViewById<RecyclerView>(R.id.recycler_enderecos).adapter = adapter

        // Places must be initialised before Places.createClient runs in callPlaces and
        // onSelectEndereco. The check avoids initialising again when the activity is recreated.
        if (!Places.isInitialized()) {
            Places.initialize(this, getString(R.string.places_key), Locale("pt","BR"))
        }

        // Recentres on the last known location and reveals the map panel.
        findViewById<RelativeLayout>(R.id.bt_mapa).setOnClickListener {
            getUserLocation()
            hideKeyboard(findViewById<EditText>(R.id.et_busca))
            mapaIsShowing = true
            findViewById<RelativeLayout>(R.id.relative_mapa).visibility = View.VISIBLE
        }

        findViewById<Button>(R.id.bt_confirmar).setOnClickListener {
            // Only an isEdicao of 5 passes the edit flags along.
            goToComplemento(isEdicao==5)
        }

        findViewById<EditText>(R.id.et_busca).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every change, including deletions, fires a new autocomplete request.
                callPlaces()
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

    }

    private fun goToComplemento(isEdicao: Boolean){
        val intent = Intent(this, EnderecoComMapaComplementoActivity::class.java)
        // The next screen receives the current endereco, whether it came from the map centre or
        // from a selected prediction.
        intent.putExtra("Endereco", endereco)
        if (isEdicao) {
            intent.putExtra("EdicaoEndereco", true)
            intent.putExtra("IsEdicao", 5)
        }
        // Request code 1000 equals the permission code, but the two arrive in different callbacks,
        // and onActivityResult does not check it.
        startActivityForResult(intent, 1000)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == android.R.id.home) {
            // super is still called after onBackPressed, so the method returns whatever the base
            // class returns.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSelectEndereco(item: Endereco, index: Int) {
        // The selected item replaces endereco at once, before the fetch finishes.
        endereco = item

        val placesClient = Places.createClient(this)
        val placeId = item.placeId

        val placeFields = listOf(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS_COMPONENTS)
        // A null placeId is sent as an empty id. A failed fetch leaves the screen as it is, with
        // endereco already switched to the item.
        val request = FetchPlaceRequest.newInstance(placeId ?: "", placeFields)
        placesClient.fetchPlace(request)
            .addOnSuccessListener { response: FetchPlaceResponse ->
                val place = response.place

                // Without latLng, the elvis gives the string "0", so "0" is stored; otherwise the
                // double is turned into text, so -23.5 becomes "-23.5".
                endereco.longitude = (place.latLng?.longitude ?: "0").toString()
                endereco.latitude = (place.latLng?.latitude ?: "0").toString()

                // Always passes true, so the edit extras are added whatever isEdicao holds.
                goToComplemento(true)
            }
            .addOnFailureListener { exception: Exception ->
                if (exception is ApiException) {
                    val statusCode = exception.statusCode
                }
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any RESULT_OK from the complement screen closes this one too; other results leave the
        // user here to pick again.
        if(resultCode == RESULT_OK){
            finish()
        }
    }


    private fun setCameraListeners() {
    }

}
