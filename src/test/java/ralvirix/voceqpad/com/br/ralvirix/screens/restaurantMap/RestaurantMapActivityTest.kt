package ralvirix.voceqpad.com.br.ralvirix.screens.restaurantMap

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.StubServers
import ralvirix.voceqpad.com.br.ralvirix.screens.restaurantMap.model.RestaurantViewModel

@RunWith(RobolectricTestRunner::class)
class RestaurantMapActivityTest {
    private val server = StubServers.start()

    @After
    fun stop() = server.stop()

    @Test
    fun theRegionOnScreenBringsItsStoresAsPinsAndAPinTapShowsItsCard() {
        val activity = Robolectric.buildActivity(RestaurantMapActivity::class.java).setup().get()
        var map: GoogleMap? = null
        (activity.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map = it }
        StubServers.idleUntil { map != null }

        // The user moves the map over central São Paulo: three stores there, the one in Campinas is not.
        map!!.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(-23.555, -46.645), 12f))
        StubServers.idleUntil { map!!.marcadores.size == 3 }
        val nomes = map!!.marcadores.map { (it.tag as RestaurantViewModel).name }
        assertEquals(setOf("Cantina Centro", "Sucos da Paulista", "Pizzaria Bela Vista"), nomes.toSet())
        val cards = activity.findViewById<ViewPager>(R.id.pager_restaurantes)
        assertEquals(3, cards.adapter!!.count)
        assertEquals(View.GONE, cards.visibility)

        val sucos = nomes.indexOf("Sucos da Paulista")
        map!!.tocarMarcador(map!!.marcadores[sucos])
        assertEquals(View.VISIBLE, cards.visibility)
        assertEquals(sucos, cards.currentItem)
    }
}
