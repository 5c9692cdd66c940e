package ralvirix.voceqpad.com.br.ralvirix.screens.restaurantMap.model

import com.google.android.gms.maps.model.LatLng

/**
 * A store on the map and on its card; the three flags enable the card's voucher, pickup and delivery buttons.
 */
data class RestaurantViewModel(
    val id: Int?,
    val image: String,
    val distance: String,
    val name: String?,
    val addressStreet: String,
    val addressState: String,
    val isVoucherEnabled: Boolean,
    val isWithdrawEnabled: Boolean,
    val isdeliveryEnabled: Boolean,
    val location: LatLng?
)
