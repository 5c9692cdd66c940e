/*
 * Answers Geocoder.getFromLocation under Robolectric by reading the geocode URL from a system
 * property, fetching its reverse-geocoding JSON with a blocking request, and turning up to
 * maxResults entries of the "results" array into pt-BR Address objects. The first type listed on
 * each address component decides which Address field gets that component's long_name.
 */
package ralvirix.voceqpad.com.br.ralvirix

import android.location.Address
import android.location.Geocoder
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.net.URL
import java.util.Locale

/**
 * Stand-in for the geocoding service behind Android's Geocoder (an outside server; under Robolectric Geocoder
 * answers nothing): a Robolectric shadow, registered for every test and the start in robolectric.properties, whose
 * getFromLocation asks the reverse geocoding of the replacement servers at the setting `voceqpad.url.geocode`
 * (set by [StubServers]) and turns its places into Addresses. Unset, there is no address.
 */
@Implements(Geocoder::class)
class GeocoderStandIn {

    @Implementation
    fun getFromLocation(lat: Double, lng: Double, maxResults: Int): List<Address> {
        // The elvis return makes a missing property give an empty list with no request sent, so
        // callers see "no address" and not an error.
        val url = System.getProperty("voceqpad.url.geocode") ?: return emptyList()
        // readText blocks the calling thread. A failed connection, bad JSON or a body without
        // "results" throws out of getFromLocation.
        val lugares = JSONObject(URL("$url?latlng=$lat,$lng").readText()).getJSONArray("results")
        // The cap takes the smaller count. For example, 5 results and maxResults 1 map only index
        // 0, and a maxResults of 0 or less gives an empty list.
        return (0 until minOf(lugares.length(), maxResults)).map { i ->
            val lugar = lugares.getJSONObject(i)
            val local = lugar.getJSONObject("geometry").getJSONObject("location")
            Address(Locale("pt", "BR")).apply {
                setAddressLine(0, lugar.getString("formatted_address"))
                latitude = local.getDouble("lat")
                longitude = local.getDouble("lng")
                val partes = lugar.getJSONArray("address_components")
                for (j in 0 until partes.length()) {
                    val parte = partes.getJSONObject(j)
                    val nome = parte.getString("long_name")
                    // Only the first listed type is matched, so a component that puts a matching
                    // type second is skipped. Unlisted types are ignored, and a later component of
                    // the same type overwrites an earlier one.
                    when (parte.getJSONArray("types").getString(0)) {
                        "street_number" -> subThoroughfare = nome
                        "route" -> thoroughfare = nome
                        "sublocality_level_1" -> subLocality = nome
                        "administrative_area_level_2" -> subAdminArea = nome
                        "administrative_area_level_1" -> adminArea = nome
                        "country" -> { countryName = nome; countryCode = parte.getString("short_name") }
                        "postal_code" -> postalCode = nome
                    }
                }
            }
        }
    }
}
