/*
 * Drives one device-data session. collectDeviceInformation rejects a reused session ID, resets the
 * session cache, stamps it with the ID and tag, then hands each collector to
 * CollectorExecutionManager. start and stop manage a separate location capture. Every
 * GeolocationCollector created by either path is kept, so stop can end it. blockLocation and
 * blockAppsList affect only collections and captures begun after they are called, so they must be
 * called first.
 */
package sale.clear.behavior.android.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import sale.clear.behavior.android.cache.SharedPrefsCache;
import sale.clear.behavior.android.collectors.AdvertisingIDCollector;
import sale.clear.behavior.android.collectors.AppsGPSMockCollector;
import sale.clear.behavior.android.collectors.AutomationCollector;
import sale.clear.behavior.android.collectors.BatteryCollector;
import sale.clear.behavior.android.collectors.Collector;
import sale.clear.behavior.android.collectors.CollectorStop;
import sale.clear.behavior.android.collectors.ConnectionCollector;
import sale.clear.behavior.android.collectors.GeneralIDCollector;
import sale.clear.behavior.android.collectors.GeolocationCollector;
import sale.clear.behavior.android.collectors.ScreenHashCollector;
import sale.clear.behavior.android.collectors.SensorsCollector;
import sale.clear.behavior.android.collectors.SimSwapCollector;
import sale.clear.behavior.android.collectors.SystemCollector;
import sale.clear.behavior.android.exceptions.CaptureWasStartedException;
import sale.clear.behavior.android.exceptions.SessionIDAlreadyUsedException;

public class BehaviorManager {

    /**
     * Shared by every manager in the process, since Behavior.getInstance builds a new one per call.
     */
    private static final Set<String> sUsedSessionIDs = Collections.synchronizedSet(new HashSet<>());

    /**
     * Optional label written to the session cache as Tag; null writes nothing.
     */
    private final String mTag;
    /**
     * Every GeolocationCollector created since the last stop. It is touched only inside
     * synchronized methods of this object.
     */
    private final List<CollectorStop> mStopCollectors = new ArrayList<>();
    /**
     * Every cache and collector is built from this context, which is read when a collection or
     * capture begins.
     */
    private Context mContext;
    /**
     * Read when a collection or capture starts. No method here clears either block once it is set.
     */
    private boolean mLocationBlocked;
    private boolean mAppsListBlocked;
    /**
     * True from start until stop. Only those two methods touch it, both under this object's lock.
     */
    private boolean mCaptureStarted;

    public BehaviorManager(String tag) {
        mTag = tag;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * A random UUID that is not recorded, so it counts as used only once it is passed to
     * collectDeviceInformation.
     */
    public String generateSessionID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Clears the previous session's variables, records the session and runs every collector on
     * worker threads; the values reach the caches as each collector finishes.
     */
    public void collectDeviceInformation(String sessionID) throws SessionIDAlreadyUsedException {
        // Set.add returns false on a duplicate, so checking and recording the ID is one atomic
        // step on the synchronized set. The ID stays recorded even if a later step throws.
        if (!sUsedSessionIDs.add(sessionID)) {
            throw new SessionIDAlreadyUsedException(sessionID);
        }

        SharedPrefsCache sessionCache = new SharedPrefsCache(mContext);
        // Clearing comes before the new ID is written, so values from the previous session are
        // gone before any collector of this session writes.
        sessionCache.clear();
        sessionCache.add("SessionID", sessionID);
        if (mTag != null) {
            sessionCache.add("Tag", mTag);
        }

        List<Collector> collectors = new ArrayList<>();
        collectors.add(new SystemCollector(mContext));
        collectors.add(new ScreenHashCollector(mContext));
        collectors.add(new GeneralIDCollector(mContext));
        collectors.add(new BatteryCollector(mContext));
        collectors.add(new SensorsCollector(mContext));
        collectors.add(new ConnectionCollector(mContext));
        collectors.add(new SimSwapCollector(mContext));
        collectors.add(new AutomationCollector(mContext));
        collectors.add(new AdvertisingIDCollector(mContext));
        // A blocked source is left out of the list, so its keys are absent from the session rather
        // than empty.
        if (!mAppsListBlocked) {
            collectors.add(new AppsGPSMockCollector(mContext));
        }
        if (!mLocationBlocked) {
            collectors.add(newLocationCollector());
        }

        for (Collector collector : collectors) {
            // Dispatches without waiting, so the cache may still be filling after this method
            // returns.
            CollectorExecutionManager.execute(collector);
        }
    }

    /**
     * Starts the capture of location updates, which go on until stop().
     */
    public synchronized void start() throws CaptureWasStartedException {
        // A second start without a stop in between throws instead of starting a second capture.
        if (mCaptureStarted) {
            throw new CaptureWasStartedException();
        }
        mCaptureStarted = true;

        // With location blocked, start still marks the capture as started, so the next start
        // throws until stop is called.
        if (!mLocationBlocked) {
            CollectorExecutionManager.execute(newLocationCollector());
        }
    }

    /**
     * Ends the capture and the location updates of every collection this manager ran.
     */
    public synchronized void stop() {
        mCaptureStarted = false;

        // This also ends location collectors added by collectDeviceInformation, not only the one
        // start created. The list is then cleared, so each collector is stopped once.
        for (CollectorStop collector : mStopCollectors) {
            collector.stop();
        }
        mStopCollectors.clear();
    }

    public void blockLocation() {
        mLocationBlocked = true;
    }

    public void blockAppsList() {
        mAppsListBlocked = true;
    }

    /**
     * Registers the collector before returning it, so stop can reach it even if its execution has
     * not begun.
     */
    private synchronized GeolocationCollector newLocationCollector() {
        GeolocationCollector collector = new GeolocationCollector(mContext);
        mStopCollectors.add(collector);
        return collector;
    }
}
