/*
 * Declares both sides of the restaurant map screen. The presenter side takes map and screen events
 * (the visible region, map and marker taps, card scrolls, location results and permission answers)
 * plus address actions. The view side exposes everything the presenter may change: progress,
 * markers, camera, restaurant cards, banner, messages, location updates and the address list.
 * ContractPresenter is bound to a View type T, so each presenter is typed against the view it
 * drives.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.restaurantMap.contract

import android.content.Context
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.VisibleRegion
import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco
import ralvirix.voceqpad.com.br.ralvirix.screens.base.BaseActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.restaurantMap.model.RestaurantViewModel
import ralvirix.voceqpad.com.br.ralvirix.screens.restaurantMap.presenter.RestaurantMarker
import ralvirix.voceqpad.com.br.ralvirix.util.mvp.Presenter
import ralvirix.voceqpad.com.br.ralvirix.util.mvp.View

/**
 * How the restaurant map screen and its presenter talk.
 */
interface RestaurantMapContract {

    interface ContractView : View {
        fun showProgress(show: Boolean)
        /**
         * Puts the markers on the map (after clearing it when clear is true), then moves the camera when a
         * cameraUpdate is given.
         */
        fun updateMarkers(clear: Boolean, markers: ArrayList<RestaurantMarker>, cameraUpdate: CameraUpdate?)
        fun updateRestaurants(restaurants: ArrayList<RestaurantViewModel>)
        fun showBannerRestaurant()
        fun hideBannerRestaurant()
        fun showSenakBarTop(msg: String, sucess: Boolean)
        fun moveToMarker(marker: Marker)
        fun scrollToRestaurantCard(position: Int)
        fun startLocationUpdates()
        fun stopLocationUpdates()
        fun showError(msg: String)
        fun updateCamera(cameraUpdate: CameraUpdate)
        fun showEnderecos(listaEnderecos: ArrayList<Endereco>)
        fun excluirEnderecoSucesso(endereco: Endereco, index: Int)
    }

    interface ContractPresenter<T : View> : Presenter<T> {
        fun getRestaurantsAround(region: VisibleRegion, showBanner: Boolean)
        fun addMarker(marker: Marker)
        fun onMapClick()
        fun onMarkerTap(marker: Marker)
        /**
         * Same parameters as Activity.onRequestPermissionsResult, so a screen can hand its own
         * arguments over unchanged.
         */
        fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray)
        fun findCurrentLocation(activity: BaseActivity)
        /**
         * The result is nullable, so an implementation has to handle a call with null.
         */
        fun onLocationResult(result: LocationResult?)
        fun onCardScrolled(position: Int)
        fun loadEnderecos()
        /**
         * Takes the same address and index pair that the view's excluirEnderecoSucesso receives.
         */
        fun excluirEndereco(endereco: Endereco, index: Int)
        fun verificarIdUsuarioOneSignal(context: Context)
    }
}
