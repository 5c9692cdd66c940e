/*
 * Reads the SIM serial number when the privileged phone-state permission check passes, and stores
 * a CryptoHelper encoding of it as SimIccIdEncrypted. A null or empty serial stores nothing.
 * Unlike most collectors here, it does not call CollectorExecutionManager.collectFinished.
 */
package sale.clear.behavior.android.collectors;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import sale.clear.behavior.android.cache.VariablesCache;
import sale.clear.behavior.android.collectors.permissions.SDKPermissions;
import sale.clear.behavior.android.helpers.CryptoHelper;
import sale.clear.behavior.android.helpers.StringHelper;

public class SimSwapCollector extends  VariablesCache implements Collector {

    private final Context mContext;

    public SimSwapCollector(Context context) {
        super(context);
        this.mContext = context;
    }

    @SuppressLint({"MissingPermission", "HardwareIds", "ObsoleteSdkInt"})
    @Override
    public void start() {
        final TelephonyManager telephonyManager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);

        if (SDKPermissions.readPrivilegedPhoneGranted(mContext)){
            // Below API 19 no serial is read at all, even when the permission is granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String simSerialNumber = telephonyManager.getSimSerialNumber();

                if (StringHelper.isNotNullOrEmpty(simSerialNumber)) {
                    addCache("SimIccIdEncrypted", CryptoHelper.EncodeString(simSerialNumber));
                }
            }
        }
    }

}
