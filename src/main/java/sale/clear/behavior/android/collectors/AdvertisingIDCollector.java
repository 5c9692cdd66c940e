/*
 * Reads the Google Play advertising ID on a new background thread and stores it under
 * advertisingID through addCacheTrack, then tells CollectorExecutionManager this collector is
 * finished. When an ID is returned it also records limitedTrackID. When the info or the ID is
 * null, or the lookup throws, a random UUID is stored instead and completion is still reported.
 */
package sale.clear.behavior.android.collectors;

import android.content.Context;

import androidx.annotation.WorkerThread;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.UUID;

import sale.clear.behavior.android.cache.VariablesCache;
import sale.clear.behavior.android.log.SDKLog;
import sale.clear.behavior.android.manager.CollectorExecutionManager;

public class AdvertisingIDCollector extends VariablesCache implements Collector {

    private final Context mContext;
    private final Object mLockAdvertisingID = new Object();

    public AdvertisingIDCollector(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public void start() {
        // The lock only covers creating the listener and spawning the thread. The lookup itself
        // runs later, on that thread, outside the lock.
        synchronized (mLockAdvertisingID) {
            AdvertisingIDListener listener = new AdvertisingIDListener() {
                @Override
                public void onCollectAdvertisingID(String advertisingID) {
                    AdvertisingIDCollector.super.addCacheTrack("advertisingID",
                            advertisingID
                    );
                    CollectorExecutionManager.collectFinished(AdvertisingIDCollector.class);
                }
            };

            collectAdvertisingID(mContext, listener);
        }
    }

    public void collectAdvertisingID(final Context context, final AdvertisingIDListener finalListener) {
        // A separate thread is needed because getAdvertisingIdInfo blocks and may not be called on
        // the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);

                    String id = null;
                    if (info != null) {
                        id = info.getId();
                    }
                    if (id != null) {
                        // limitedTrackID is written only on this path. Neither fallback path that
                        // stores a random UUID touches it.
                        setVariableLimitedTrackID(info.isLimitAdTrackingEnabled());
                        finalListener.onCollectAdvertisingID(id);
                    } else {
                        finalListener.onCollectAdvertisingID(UUID.randomUUID().toString());
                    }
                } catch (Exception ex) {
                    SDKLog.e("ADID", ex);
                    finalListener.onCollectAdvertisingID(UUID.randomUUID().toString());
                }
            }
        }).start();

    }

    private void setVariableLimitedTrackID(Boolean isLimitedTrackAdvertising) {
        super.addCache("limitedTrackID", String.valueOf(isLimitedTrackAdvertising));
    }

    /**
     * Its default callback does nothing. start supplies an anonymous subclass that stores the ID
     * and reports completion.
     */
    public class AdvertisingIDListener {
        @WorkerThread
        public void onCollectAdvertisingID(String advertisingID) { }
    }

}
