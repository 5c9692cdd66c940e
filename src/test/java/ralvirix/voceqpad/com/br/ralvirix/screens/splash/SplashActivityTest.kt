/*
 * Opens the splash screen with a deep link and checks that it starts the delivery home, passing
 * the SPLASH flag and the link's full text as DEEPLINKPATH, and then finishes itself; no server is
 * started, because nothing here waits on one.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.splash

import android.content.Intent
import android.net.Uri

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery.HomeDeliveryActivity

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Test
    fun opensTheHomeAsAFreshLaunchWithTheLink() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("voceqpad://app/delivery"))
        val activity = Robolectric.buildActivity(SplashActivity::class.java, link).setup().get()

        val home = shadowOf(activity).nextStartedActivity
        assertEquals(HomeDeliveryActivity::class.java.name, home.component?.className)
        assertTrue(home.getBooleanExtra("SPLASH", false))
        assertEquals("voceqpad://app/delivery", home.getStringExtra("DEEPLINKPATH"))
        assertTrue(activity.isFinishing)
    }
}
