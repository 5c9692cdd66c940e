/*
 * Tests the restaurant map against the local server's stores. mapaNoCentro opens the screen, waits
 * for the map, moves the camera and waits for the region query to place three pins. One test
 * checks that each pin is tagged with its store and that the card pager holds one card per pin. It
 * also checks that the pager stays hidden until a tap shows that pin's card. The other test checks
 * that the region query after a tap replaces the pins rather than adding to them.
 */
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

    /** The map screen once the user has moved the map over central São Paulo and its pins are shown. */
    private fun mapaNoCentro(): Pair<RestaurantMapActivity, GoogleMap> {
        val activity = Robolectric.buildActivity(RestaurantMapActivity::class.java).setup().get()
        var map: GoogleMap? = null
        (activity.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map = it }
        // getMapAsync answers on a later main-thread pass, so the map exists only once the loopers
        // have run.
        StubServers.idleUntil { map != null }
        map!!.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(-23.555, -46.645), 12f))
        StubServers.idleUntil { map!!.marcadores.size == 3 }
        return activity to map!!
    }

    @Test
    fun theRegionOnScreenBringsItsStoresAsPinsAndAPinTapShowsItsCard() {
        // Three stores in central São Paulo, the one in Campinas is not.
        val (activity, map) = mapaNoCentro()
        val nomes = map.marcadores.map { (it.tag as RestaurantViewModel).name }
        assertEquals(setOf("Cantina Centro", "Sucos da Paulista", "Pizzaria Bela Vista"), nomes.toSet())
        val cards = activity.findViewById<ViewPager>(R.id.pager_restaurantes)
        assertEquals(3, cards.adapter!!.count)
        assertEquals(View.GONE, cards.visibility)

        // A pin's position in the marker list is expected to equal its card's index in the pager,
        // so the same number serves both.
        val sucos = nomes.indexOf("Sucos da Paulista")
        map.tocarMarcador(map.marcadores[sucos])
        assertEquals(View.VISIBLE, cards.visibility)
        assertEquals(sucos, cards.currentItem)
    }

    @Test
    fun aPinTapLeavesOnePinPerStore() {
        val (activity, map) = mapaNoCentro()
        val antes = map.marcadores
        // The tap centres the map on the pin and its card, then the region is asked for once the camera settles.
        map.tocarMarcador(antes[2])
        // Waits until every pin from before the tap is gone, which means the new region answer has
        // redrawn the map.
        StubServers.idleUntil { map.marcadores.none { it in antes } }
        // A further second of wall-clock time lets any later answer land, so duplicate pins would
        // show in the counts below.
        val fim = System.currentTimeMillis() + 1000
        StubServers.idleUntil { System.currentTimeMillis() > fim }
        assertEquals(3, map.marcadores.size)
        assertEquals(3, activity.findViewById<ViewPager>(R.id.pager_restaurantes).adapter!!.count)
    }
}
