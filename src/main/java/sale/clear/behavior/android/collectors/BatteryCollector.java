/*
 * Takes one reading of the sticky ACTION_BATTERY_CHANGED broadcast and derives charging state,
 * plug type and charge fraction into a BatteryEvent. These are stored as a JSON object under
 * Battery with the keys ac, c, l, s and u. Completion is reported after the store attempt, even if
 * building the JSON fails.
 */
package sale.clear.behavior.android.collectors;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import sale.clear.behavior.android.cache.VariablesCache;
import sale.clear.behavior.android.collectors.battery.BatteryEvent;
import sale.clear.behavior.android.manager.CollectorExecutionManager;

public class BatteryCollector extends VariablesCache implements Collector {

    public BatteryCollector(Context context) {
        super(context);
        this.mContext = context;
    }

    private final Context mContext;

    @Override
    public void start() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver for this sticky broadcast returns the last battery intent
        // without subscribing to further updates.
        Intent batteryStatusIntent = mContext.registerReceiver(null, intentFilter);

        int status = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery counts as charging alongside the charging status. Discharging, or a
        // missing extra giving -1, yields false.
        boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;

        BatteryEvent batteryEvent = new BatteryEvent();
        batteryEvent.setStatus(status);
        batteryEvent.setCharging(charging);

        int chargePlug = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        // Only USB and AC plugs are flagged. A wirelessly charging or unplugged device leaves both
        // false.
        boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
        batteryEvent.setUsbCharge(usbCharge);

        boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
        batteryEvent.setAcCharge(acCharge);

        int level = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // The result is a fraction, not a percent: level 45 over scale 100 gives 0.45. If both
        // extras are missing, -1 over -1 gives 1.0.
        float batteryPct = (float) level / scale;
        batteryEvent.setLevel(batteryPct);

        // Any exception while building the map drops the Battery value but still lets completion
        // be reported below.
        try {
            Map<String, String> batteryMap = new HashMap<>();
            batteryMap.put("ac", batteryEvent.getAcCharging().toString());
            batteryMap.put("c", batteryEvent.getCharging().toString());
            batteryMap.put("l", batteryEvent.getLevel().toString());
            batteryMap.put("s", batteryEvent.getStatus().toString());
            batteryMap.put("u", batteryEvent.getUsbCharge().toString());

            super.addCache("Battery", new JSONObject(batteryMap).toString());
        }catch (Exception ignored) { }

        CollectorExecutionManager.collectFinished(BatteryCollector.class);
    }

}
