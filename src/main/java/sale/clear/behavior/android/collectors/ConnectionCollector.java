/*
 * Gathers telephony and network details by handing system services to three helper objects:
 * GsmVariables, WifiVariables and ConnectionsBitwiseVariables. GSM values are started first, then
 * Wi-Fi, then the connection flags, and completion is reported after all three start calls return.
 */
package sale.clear.behavior.android.collectors;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import sale.clear.behavior.android.cache.VariablesCache;
import sale.clear.behavior.android.collectors.variables.connection.ConnectionsBitwiseVariables;
import sale.clear.behavior.android.collectors.variables.connection.GsmVariables;
import sale.clear.behavior.android.collectors.variables.connection.WifiVariables;
import sale.clear.behavior.android.manager.CollectorExecutionManager;

public class ConnectionCollector extends VariablesCache implements Collector {

    private final Context mContext;

    public ConnectionCollector(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public void start() {
        addGsmVariables();
        addConnectionVariables();
        CollectorExecutionManager.collectFinished(ConnectionCollector.class);
    }

    @SuppressLint({"MissingPermission"})
    private void addConnectionVariables() {
        // WifiManager is taken from the application context, which avoids the known leak when it
        // is obtained from an Activity context on older Android versions.
        WifiManager wifiManager = (WifiManager) mContext.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        final ConnectivityManager cm = (ConnectivityManager)
                mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        PackageManager pm = mContext.getPackageManager();

        WifiVariables wifiVariables = new WifiVariables(mContext, wifiManager, cm);
        ConnectionsBitwiseVariables connectionsBitwiseVariables = new ConnectionsBitwiseVariables(
                mContext,
                wifiManager,
                cm,
                pm
        );
        // These calls run one after another on the caller's thread, so collectFinished is not
        // reached until both start calls return.
        wifiVariables.start();
        connectionsBitwiseVariables.start();
    }

    private void addGsmVariables() {
        final TelephonyManager telephonyManager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);

        GsmVariables gsmService = new GsmVariables(mContext, telephonyManager);
        gsmService.start();
    }
}
