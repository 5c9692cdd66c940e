/*
 * Derives three device identifiers through helper classes, each called via Invoke.secureRun, and
 * stores each non-empty result with addCacheTrack under SMID, AID and GID. Only the pseudo ID is
 * hashed here, with MurmurHash3. The Android ID and Play services values are stored as their
 * helpers return them. The order is system, then Android, then Play services, followed by the
 * completion report.
 */
package sale.clear.behavior.android.collectors;

import android.content.Context;

import sale.clear.behavior.android.cache.VariablesCache;
import sale.clear.behavior.android.collectors.ids.AndroidIDHash;
import sale.clear.behavior.android.collectors.ids.PlayServicesFrameworkHash;
import sale.clear.behavior.android.collectors.ids.PseudoIDHash;
import sale.clear.behavior.android.crypto.MurmurHash3;
import sale.clear.behavior.android.helpers.Invoke;
import sale.clear.behavior.android.helpers.StringHelper;
import sale.clear.behavior.android.manager.CollectorExecutionManager;

public class GeneralIDCollector extends VariablesCache implements Collector {

    private final Context mContext;

    public GeneralIDCollector(Context context) {
        super(context);

        mContext = context;
    }

    @Override
    public void start() {
        addSystemIDHash();
        addAndroidIDHash();
        addPlayServicesHash();
        CollectorExecutionManager.collectFinished(GeneralIDCollector.class);
    }

    private void addPlayServicesHash() {
        PlayServicesFrameworkHash gsfID = new PlayServicesFrameworkHash(mContext);
        String gservicesHash = Invoke.secureRun(gsfID::getHash);

        // A null or empty result stores nothing, so GID stays unset for this run.
        if(StringHelper.isNotNullOrEmpty(gservicesHash)){
            super.addCacheTrack("GID", gservicesHash);
        }
    }

    private void addSystemIDHash() {
        PseudoIDHash pseudoIDHash = new PseudoIDHash(mContext);
        String systemId = Invoke.secureRun(pseudoIDHash::getHash);

        if(StringHelper.isNotNullOrEmpty(systemId)){
            // The hash is applied here, so changing the seed or hash function would change SMID on
            // every device.
            super.addCacheTrack("SMID", MurmurHash3.hash128x64Seed31(systemId));
        }
    }

    private void addAndroidIDHash() {
        AndroidIDHash androidIDHash = new AndroidIDHash(mContext);
        String androidId = Invoke.secureRun(androidIDHash::getHash);

        if(StringHelper.isNotNullOrEmpty(androidId)){
            super.addCacheTrack("AID", androidId);
        }
    }

}
