// Stand-in for the Flowsense SDK's push handler (see FlowsenseSDK): a Flowsense push is taken and dropped.
package com.flowsense.flowsensesdk.PushNotification.FCM;

import android.content.Context;
import java.util.Map;

public class FlowsenseHandlePush {
    public FlowsenseHandlePush(Context context, Map<String, String> data) { }
}
