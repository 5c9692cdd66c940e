/*
 * Drives a restaurant map screen. It fetches the restaurants inside the map's visible region,
 * turns them into pin markers and cards for the view, and keeps at most one pin highlighted as the
 * user taps pins or scrolls cards. Location results store the latitude and longitude that are sent
 * with each region request. onCardScrolled indexes the markers list by card position, so markers
 * must be added through addMarker in the same order as restaurants. Address loading, address
 * deletion and push-id registration are passed to ApiClient, and their outcomes are shown through
 * the view.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.restaurantMap.presenter

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.Log
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.app.ActivityCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.VisibleRegion
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco
import ralvirix.voceqpad.com.br.ralvirix.data.model.Localizacao
import ralvirix.voceqpad.com.br.ralvirix.data.model.RegiaoMapa
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastrarIdOneSignal
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.ObterListaEstabelecimentoMapaRequest
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.screens.base.BaseActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.restaurantMap.contract.RestaurantMapContract
import ralvirix.voceqpad.com.br.ralvirix.screens.restaurantMap.model.RestaurantViewModel
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD

class RestaurantMapPresenter(
    val context: Context,
    override var view: RestaurantMapContract.ContractView?,
    private val apiClient: ApiClient
) : RestaurantMapContract.ContractPresenter<RestaurantMapContract.ContractView> {

    companion object{
        /**
         * Matched against requestCode in onRequestPermissionsResult; results with any other code
         * are ignored.
         */
        private const val LOCATION_PERMISSION_REQUEST = 1000
    }

    /**
     * Last device latitude and longitude, 0.0 until onLocationResult runs; both are sent with
     * every region request.
     */
    private var latitude: Double = 0.0
    private var listaEnderecos: ArrayList<Endereco>? = null
    private var longitude: Double = 0.0

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Pin currently drawn with the selected icon, or null when none is.
     */
    private var selectedMarker: Marker? = null
    /**
     * Restaurants from the latest region response; card positions and marker-tap lookups index
     * into this list.
     */
    private var restaurants: ArrayList<RestaurantViewModel> = arrayListOf()

    override fun getRestaurantsAround(region: VisibleRegion, showBanner: Boolean) {

        view?.showProgress(true)
        // Cleared without restoring its icon, because the markers of the previous region are about
        // to be replaced.
        selectedMarker = null
        restaurants.clear()

        val localizacao = Localizacao(
            null, null, latitude, longitude, "", ""
        )

        // Built from the region's corners; on a map with no rotation or tilt these are the south,
        // west, north and east edges.
        val regiao = RegiaoMapa(
            region.nearRight.latitude,
            region.nearLeft.longitude,
            region.farLeft.latitude,
            region.nearRight.longitude
        )

        val request = ObterListaEstabelecimentoMapaRequest(localizacao, regiao)

        apiClient.obterListaEstabelecimentoMapa(
            request, { response ->
                if (response.sucesso) {
                    // Address, city, coordinates and the three flags are force-unwrapped, so a
                    // null in any of them throws inside this callback. A missing image becomes "",
                    // and a distance of 2.5 gives the label "2.5KM".
                    response.restaurantes?.forEach {
                        val imagem = it.imagem?.empresa ?: ""
                        restaurants.add(
                            RestaurantViewModel(
                                it.restauranteId,
                                imagem,
                                "${it.localizacao?.distancia}KM",
                                it.nome,
                                it.localizacao?.endereco!!,
                                it.localizacao?.cidade!!,
                                it.possuiPromocao!!,
                                it.retirarLoja!!,
                                it.delivery!!,
                                LatLng(
                                    it.localizacao?.latitude!!,
                                    it.localizacao?.longitude!!
                                )
                            )
                        )
                    }

                    // This local list shadows the markers property; it holds marker options paired
                    // with their restaurant, not map markers yet.
                    val markers = arrayListOf<RestaurantMarker>()

                    // Emptied so that addMarker can refill it with the new region's markers.
                    this.markers.clear()

                    restaurants.forEach {
                        // Restaurants without a location get no marker, and the marker list is
                        // then shorter than restaurants.
                        val location = it.location ?: return@forEach

                        // An anchor of 0.5, 0.5 centres the icon on the coordinate, and each
                        // marker gets its own freshly rendered bitmap.
                        val markerOptions =
                            MarkerOptions()
                                .position(location)
                                .anchor(0.5f, 0.5f)
                                .title("")
                                .icon(
                                    getBitmapFromVector(
                                        context,
                                        R.drawable.ic_restaurant_pin
                                    )
                                )
                        markers.add(RestaurantMarker(markerOptions, it))
                    }

                    view?.updateMarkers(true, markers, null)

                    view?.updateRestaurants(restaurants)

                    // The caller decides whether the card banner opens with the new results.
                    if (showBanner) {
                        view?.showBannerRestaurant()
                    } else {
                        view?.hideBannerRestaurant()
                    }
                } else {
                    // On a failed response, mensagem must be non-null.
                    view?.showSenakBarTop(response.mensagem!!, false)
                }

                // Progress is hidden after both the success branch and the failure branch; the
                // error callback below hides it on its own.
                view?.showProgress(false)

            }, {
                view?.showProgress(false)
                view?.showSenakBarTop("Ocorreu um erro inesperado, tente novamente.",false)
            }
        )
    }

    var markers: ArrayList<Marker> = arrayListOf()

    override fun addMarker(marker: Marker) {
        markers.add(marker)
    }

    override fun onMapClick() {
        deselectCurrentMarker()
    }

    /**
     * Restores the default pin icon and clears the selection; it does nothing when no pin is
     * selected.
     */
    private fun deselectCurrentMarker() {
        selectedMarker?.let {
            it.setIcon(getBitmapFromVector(context, R.drawable.ic_restaurant_pin))
            selectedMarker = null
        }
    }

    /**
     * The previous pin is reverted before the new one is highlighted, so only one pin is ever
     * selected. The tag's id is then looked up in restaurants: if the id equals restaurants[2].id,
     * the banner opens and the list scrolls to card 2. A tag that is not a RestaurantViewModel
     * only moves the camera.
     */
    override fun onMarkerTap(marker: Marker) {
        deselectCurrentMarker()
        selectedMarker = marker
        marker.setIcon(
            getBitmapFromVector(context, R.drawable.ic_restaurant_pin_selected)
        )
        view?.moveToMarker(marker)
        (marker.tag as? RestaurantViewModel)?.apply {

            (0 until restaurants.size).forEach { i ->
                if (this.id == restaurants[i].id) {
                    view?.showBannerRestaurant()
                    view?.scrollToRestaurantCard(i)
                }
            }

        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == LOCATION_PERMISSION_REQUEST) {
            // Only the first grant result is checked.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                view?.startLocationUpdates()
            } else {
                view?.showError("Necessário permissão para acessar localização")
            }
        }
    }

    override fun findCurrentLocation(activity: BaseActivity) {
        // Both fine and coarse location must already be granted. Otherwise this method does
        // nothing.
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            view?.startLocationUpdates()
        }
    }

    /**
     * Handles a single fix: once the first result arrives, updates stop. A missing lastLocation
     * falls back to 0.0, 0.0, and the camera zooms to level 12 on that point.
     */
    override fun onLocationResult(result: LocationResult?) {
        result?.let {
            print(result.lastLocation?.latitude)
            latitude = result.lastLocation?.latitude ?: 0.0
            longitude = result.lastLocation?.longitude ?: 0.0
            val latLng = LatLng(
                result.lastLocation?.latitude ?: 0.0,
                result.lastLocation?.longitude ?: 0.0
            )
            view?.updateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12f))
            view?.stopLocationUpdates()
        }
    }

    /**
     * position must be less than markers.size, or the lookup throws. It assumes card i corresponds
     * to markers[i].
     */
    override fun onCardScrolled(position: Int) {
        deselectCurrentMarker()
        markers[position].let {
            selectedMarker = it
            it.setIcon(
                getBitmapFromVector(context, R.drawable.ic_restaurant_pin_selected)
            )
            view?.moveToMarker(it)
        }
    }

    /**
     * Rasterises a drawable resource at its intrinsic size: a 48×48 vector yields a 48×48
     * ARGB_8888 bitmap. If the resource cannot be loaded, the default marker is returned instead.
     */
    fun getBitmapFromVector(
        context: Context,
        @DrawableRes vectorResourceId: Int,
        @ColorInt tintColor: Int? = null
    ): BitmapDescriptor {
        val drawable = ResourcesCompat.getDrawable(context.resources, vectorResourceId, null)
        return if (drawable == null) {
            Log.e("getBitmapFromVector", "Requested vector resource was not found")
            BitmapDescriptorFactory.defaultMarker()
        } else {
            val bitmap = Bitmap.createBitmap(
                drawable.intrinsicWidth,
                drawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            // The bounds cover the whole canvas, so the drawable fills the bitmap exactly.
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            if (tintColor != null) {
                // The tint must be set before draw for it to affect the rendered pixels.
                DrawableCompat.setTint(drawable, tintColor)
            }
            drawable.draw(canvas)
            BitmapDescriptorFactory.fromBitmap(bitmap)
        }
    }

    /**
     * The list is kept in listaEnderecos. A successful response with null enderecos throws at the
     * force-unwrap.
     */
    override fun loadEnderecos() {
        apiClient.obterEnderecos({ response ->
            if (response.sucesso) {
                listaEnderecos = response.enderecos
                view?.showEnderecos(listaEnderecos!!)
            } else {
                view?.showSenakBarTop(response.mensagem!!, false)
            }
        }, { error ->
            view?.showSenakBarTop("Ocorreu um erro inesperado, tente novamente.",false)
        })
    }

    override fun excluirEndereco(endereco: Endereco, index: Int) {
        // idEndereco must be non-null. The index is passed back unchanged so the view can remove
        // that entry.
        apiClient.excluirEndereco(endereco.idEndereco!!, { response ->
            if(response.sucesso){
                view?.excluirEnderecoSucesso(endereco, index)
            } else {
                view?.showSenakBarTop("Não foi possivel excluir o endereço.", false)
            }
        },{ error ->
            view?.showSenakBarTop("Não foi possivel excluir o endereço.", false)
        })
    }

    override fun verificarIdUsuarioOneSignal(context: Context) {
        val idUsuarioOneSignal = SharedLocalBD.getIdOneSignalUsuario(context)

        // Registration is sent only when an id is stored locally, and both callbacks ignore the
        // outcome.
        if(idUsuarioOneSignal.isNotEmpty()){
            val cadastrarIdOneSignal = CadastrarIdOneSignal(idUsuarioOneSignal)
            apiClient.cadastroIdOneSignalUsuario(cadastrarIdOneSignal,{},{})
        }
    }
}
