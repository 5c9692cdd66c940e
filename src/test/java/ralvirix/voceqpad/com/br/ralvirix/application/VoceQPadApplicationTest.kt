/*
 * Checks that running Application.onCreate again stores the ANDROID_ID set here as the device
 * token, saves a non-empty push token, and registers the application as the instance.
 */
package ralvirix.voceqpad.com.br.ralvirix.application

import android.provider.Settings
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD

@RunWith(RobolectricTestRunner::class)
class VoceQPadApplicationTest {

    @Test
    fun startsAndStoresTheDeviceIdAndPushToken() {
        val app = RuntimeEnvironment.getApplication() as VoceQPadApplication
        // Robolectric has already run onCreate once, so the ID is set first and onCreate is called
        // again to read this value.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4")
        app.onCreate()
        // Runs whatever onCreate posted to the main looper before the stored values are read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("a1b2c3d4", SharedLocalBD.getDeviceToken(app))
        assertTrue(SharedLocalBD.getFirebaseToken(app)!!.isNotEmpty())
        assertEquals(app, VoceQPadApplication.getInstance())
    }
}
