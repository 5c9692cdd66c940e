package ralvirix.voceqpad.com.br.ralvirix.screens.restaurantMap.presenter

import com.google.android.gms.maps.model.MarkerOptions
import ralvirix.voceqpad.com.br.ralvirix.screens.restaurantMap.model.RestaurantViewModel

/**
 * A marker to put on the map and the store it stands for (the marker's tag once it is on the map).
 */
class RestaurantMarker(val markerOptions: MarkerOptions, val restaurant: RestaurantViewModel)
