/*
 * Lets the user search for an address restricted to Brazil and turns the chosen place's
 * coordinates into an Endereco by reverse geocoding. After a two-second pause it passes that
 * address to CadastroEnderecoActivity and closes itself. onCreate sets the layout and calls
 * startUI, which styles the autocomplete fragment and installs the selection listener. Picking a
 * place starts the loading animation and calls searchPostaCode, and onPause hides that animation
 * again.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.endereco.places

import android.content.Intent
import android.location.Geocoder
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.places.AutocompleteFilter
import com.google.android.gms.location.places.Place
import com.google.android.gms.location.places.ui.PlaceAutocompleteFragment
import com.google.android.gms.location.places.ui.PlaceSelectionListener
import com.google.android.gms.maps.model.LatLng
import java.io.IOException
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco
import ralvirix.voceqpad.com.br.ralvirix.screens.base.BaseActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.endereco.CadastroEnderecoActivity

class PlaceActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_google_place)
        startUI()
    }

    private fun startUI() {
        // The fragment comes from the layout set in onCreate, so startUI must run after
        // setContentView.
        val placeAutoCompleteFragment = fragmentManager.findFragmentById(R.id.placeAutoCompleteFragment) as PlaceAutocompleteFragment
        // The search field and icon belong to the fragment and are looked up by their ids inside
        // it; if the fragment has no view yet, the safe calls below change nothing.
        val searchInput = placeAutoCompleteFragment.view?.findViewById<EditText>(R.id.place_autocomplete_search_input)
        val searchButton = placeAutoCompleteFragment.view?.findViewById<ImageView>(R.id.place_autocomplete_search_button)
        // The search icon is reused as a back arrow that closes this screen the same way the
        // system back key does.
        searchButton?.setImageResource(R.drawable.abc_ic_ab_back_material)
        searchButton?.setOnClickListener { onBackPressed() }
        searchInput?.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER
        searchInput?.textSize = 14F
        searchInput?.hint = Html.fromHtml("Digite seu endereço <b>(com o número)")
        val countryFilter = AutocompleteFilter.Builder().setCountry("BR").build()

        placeAutoCompleteFragment.setFilter(countryFilter)
        placeAutoCompleteFragment.setOnPlaceSelectedListener(object : PlaceSelectionListener {
            override fun onPlaceSelected(place: Place?) {
                // The animation starts even when place is null, in which case no lookup or
                // navigation follows.
                initLoadingExplosao(findViewById<LottieAnimationView>(R.id.animation_view_icon))
                if (place != null) {
                    searchPostaCode(place.latLng)
                }
            }

            override fun onError(status: Status?) {
            }

        })
    }

    private fun searchPostaCode(latlng: LatLng) {
        val addressList = try {
            // Asks for at most one match and blocks until the geocoder answers; an IOException is
            // turned into null.
            Geocoder(this).getFromLocation(latlng.latitude, latlng.longitude, 1)
        } catch (e: IOException) { null }
        // On a null or empty result (or a failed lookup) nothing is opened and this screen stays as it is.
        if (!addressList.isNullOrEmpty()) {
            // The fields come from the first match, but the coordinates come from the selected
            // place, stored as decimal strings.
            val endereco = Endereco(
                    addressList[0].thoroughfare,
                    addressList[0].subThoroughfare,
                    addressList[0].postalCode,
                    addressList[0].subLocality,
                    addressList[0].subAdminArea,
                    addressList[0].adminArea,
                    addressList[0].adminArea,
                    addressList[0].countryName,
                    "",
                    "",
                    latitude = latlng.latitude.toString(),
                    longitude = latlng.longitude.toString()
            )
            // The 2000 ms delay keeps the animation on screen before moving on, and finish removes
            // this screen so going back from the registration screen does not return here.
            Handler().postDelayed({
                val intent = Intent(this, CadastroEnderecoActivity::class.java)
                // These extra keys must match the ones CadastroEnderecoActivity reads.
                intent.putExtra("adicao_endereco", endereco)
                intent.putExtra("IsEdicao", 1)
                startActivity(intent)
                finish()
            }, 2000)

        }
    }

    override fun onPause() {
        super.onPause()
        // Hides the animation when the screen loses focus, so it is not left visible if the user
        // comes back.
        findViewById<LottieAnimationView>(R.id.animation_view_icon).visibility = View.GONE
    }
}
