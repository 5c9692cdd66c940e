/*
 * Writes the operator, SIM and phone details from TelephonyManager into the session cache under
 * Gsm* keys, in one pass of start(). Integer states go in as decimal text. Empty strings are still
 * written, because addCache drops only nulls, so a missing SIM shows as empty values rather than
 * absent keys.
 */
package sale.clear.behavior.android.collectors.variables.connection;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import sale.clear.behavior.android.cache.VariablesCache;
import sale.clear.behavior.android.collectors.permissions.Permissions;

public class GsmVariables extends VariablesCache {
    private final Context mContext;
    private final TelephonyManager mTelephonyManager;

    public GsmVariables(Context context, TelephonyManager telephonyManager) {
        super(context);
        mContext = context;
        mTelephonyManager = telephonyManager;
    }

    @Override
    public void start() {
        // Operator names and codes are empty without a SIM or network.
        super.addCache("GsmOperatorName", mTelephonyManager.getNetworkOperatorName());
        super.addCache("GsmOperator", mTelephonyManager.getNetworkOperator());
        super.addCache("GsmSimOperatorName", mTelephonyManager.getSimOperatorName());
        super.addCache("GsmSimCountryIso", mTelephonyManager.getSimCountryIso());
        // getSimState and getPhoneType return TelephonyManager int constants, which are stored as
        // numbers rather than names.
        super.addCache("GsmSimState", Integer.toString(mTelephonyManager.getSimState()));
        super.addCache("GsmPhoneType", Integer.toString(mTelephonyManager.getPhoneType()));
        // The network type is written last and may be skipped, so the other six keys never depend
        // on the permission.
        addNetworkType();
    }

    /**
     * The data network type needs READ_PHONE_STATE from API 24; without it the key is not written.
     */
    @SuppressLint("MissingPermission")
    private void addNetworkType() {
        // Both checks are needed: the API check avoids calling getDataNetworkType where it does
        // not exist, and the permission check avoids the SecurityException that call throws
        // without READ_PHONE_STATE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && Permissions.isGranted(mContext, Manifest.permission.READ_PHONE_STATE)) {
            super.addCache("GsmNetworkType", Integer.toString(mTelephonyManager.getDataNetworkType()));
        }
    }
}
