/*
 * Tests the Behavior session and capture lifecycle under Robolectric. Each test starts with a
 * sticky battery broadcast. The collection tests also grant location and set a location through a
 * system property, then start collectDeviceInformation with a fresh session id. They wait for the
 * collectors through CollectorExecutionManager and read what landed in SharedPrefsCache and
 * MemoryCache. Other tests check that blocked collectors leave their keys out, that either
 * location permission counts, and that start cannot run twice before stop.
 */
package sale.clear.behavior.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import sale.clear.behavior.android.cache.MemoryCache;
import sale.clear.behavior.android.cache.SharedPrefsCache;
import sale.clear.behavior.android.collectors.AdvertisingIDCollector;
import sale.clear.behavior.android.collectors.AppsGPSMockCollector;
import sale.clear.behavior.android.collectors.BatteryCollector;
import sale.clear.behavior.android.collectors.GeneralIDCollector;
import sale.clear.behavior.android.collectors.GeolocationCollector;
import sale.clear.behavior.android.collectors.ScreenHashCollector;
import sale.clear.behavior.android.collectors.SensorsCollector;
import sale.clear.behavior.android.collectors.SystemCollector;
import sale.clear.behavior.android.collectors.permissions.SDKPermissions;
import sale.clear.behavior.android.exceptions.CaptureWasStartedException;
import sale.clear.behavior.android.exceptions.SessionIDAlreadyUsedException;
import sale.clear.behavior.android.manager.CollectorExecutionManager;

@RunWith(RobolectricTestRunner.class)
public class BehaviorTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // A device always has a sticky battery broadcast; Robolectric has none until one is sent.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    @Test
    public void sessionCollectsDeviceInformationOnce() throws Exception {
        allowLocation();
        Behavior behavior = Behavior.getInstance(context, "shop");
        String sessionID = behavior.generateSessionID();

        behavior.collectDeviceInformation(sessionID);
        // The two location collectors run only when location is allowed, so they are awaited here
        // on top of the six that awaitCollectors always waits for.
        awaitCollectors(AppsGPSMockCollector.class, GeolocationCollector.class);

        Map<String, String> session = new SharedPrefsCache(context).getAll();
        assertEquals(sessionID, session.get("SessionID"));
        assertEquals(Build.VERSION.RELEASE, session.get("OsVersion"));
        assertEquals("Android", session.get("Platform"));
        JSONObject battery = new JSONObject(session.get("Battery"));
        // Level 45 over scale 100 gives 0.45, and the USB plug makes u true and ac false.
        assertEquals("0.45", battery.getString("l"));
        assertEquals("true", battery.getString("u"));
        assertEquals("false", battery.getString("ac"));
        // The display hash must be exactly 32 lowercase hexadecimal characters.
        assertTrue(session.get("DisplayHash").matches("[0-9a-f]{32}"));
        assertEquals("0", session.get("AppsMockGPSCount"));
        // The latitude is the first half of the property set in allowLocation, kept as the same
        // text.
        assertEquals("-23.5505", session.get("LocationLat"));
        // Only the presence of the advertising id key is checked, not its value.
        assertTrue(new MemoryCache(context).getAll().containsKey("advertisingID"));

        // A fresh getInstance call must still refuse the same id, so the used id is remembered
        // beyond the first call.
        assertThrows(SessionIDAlreadyUsedException.class,
                () -> Behavior.getInstance(context, "shop").collectDeviceInformation(sessionID));
    }

    @Test
    public void blockedLocationAndAppsListAreLeftOut() throws Exception {
        allowLocation();
        Behavior behavior = Behavior.getInstance(context, "shop");
        behavior.blockLocation();
        behavior.blockAppsList();

        behavior.collectDeviceInformation(behavior.generateSessionID());
        // With both blocked, only the six always-run collectors are awaited.
        awaitCollectors();
        // One more second on the main looper gives any location answer time to post, so the
        // missing keys below cannot simply be late.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Map<String, String> session = new SharedPrefsCache(context).getAll();
        assertTrue(session.containsKey("OsVersion"));
        assertFalse(session.containsKey("AppsMockGPSCount"));
        assertFalse(session.containsKey("LocationLat"));
    }

    @Test
    public void locationIsGrantedByFineOrCoarsePermission() {
        // No location permission has been granted at this point in this test.
        assertFalse(SDKPermissions.locationGranted(context));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Coarse permission alone is enough, without fine.
        assertTrue(SDKPermissions.locationGranted(context));
    }

    @Test
    public void captureStartsOnceUntilStopped() throws Exception {
        Behavior behavior = Behavior.getInstance(context, "shop");

        behavior.start();
        // A second start before stop throws; after stop, start runs again without an exception.
        assertThrows(CaptureWasStartedException.class, behavior::start);
        behavior.stop();
        behavior.start();
    }

    /** Location permission, and the location client's answer (the stand-in's setting). */
    private void allowLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        System.setProperty("voceqpad.location", "-23.5505,-46.6333");
    }

    @After
    public void tearDown() {
        // Clears the location property set by allowLocation, so later tests start without it.
        System.clearProperty("voceqpad.location");
    }

    /**
     * Waits until every listed collector has finished: the six always-run ones plus any that are
     * passed in.
     */
    private void awaitCollectors(Class<?>... more) throws InterruptedException {
        List<Class<?>> collectors = new ArrayList<>(Arrays.asList(SystemCollector.class, ScreenHashCollector.class,
                GeneralIDCollector.class, BatteryCollector.class, SensorsCollector.class, AdvertisingIDCollector.class));
        collectors.addAll(Arrays.asList(more));
        // One ten-second deadline covers all the collectors together, not each one: if the first
        // five take nine seconds, the last has one second left.
        long deadline = System.currentTimeMillis() + 10000;
        for (Class<?> collector : collectors) {
            while (!CollectorExecutionManager.isFinished(collector)) {
                // The assertion message is the collector's simple name, so a timeout names the
                // collector that is still running.
                assertTrue(collector.getSimpleName(), System.currentTimeMillis() < deadline);
                shadowOf(Looper.getMainLooper()).idle();   // the location client answers on the main thread
                // The short sleep lets work outside the main looper progress between passes.
                Thread.sleep(20);
            }
        }
    }
}
