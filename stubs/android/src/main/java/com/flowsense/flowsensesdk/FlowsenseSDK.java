// Stand-in for the Flowsense location-marketing SDK (not served here): nothing is monitored or sent.
package com.flowsense.flowsensesdk;

import android.content.Context;

public class FlowsenseSDK {
    public static void init(String token, Context context) { }

    public static void updatePartnerUserId(String partnerUserId, Context context) { }

    public static void startMonitoringLocation(Context context) { }
}
