// Stand-in for the Flowsense SDK's push service (see FlowsenseSDK): it keeps the callback, no push arrives.
package com.flowsense.flowsensesdk.PushNotification;

public class FlowsensePushService {
    private static final FlowsensePushService INSTANCE = new FlowsensePushService();
    private PushCallbacks callbacks;

    public static FlowsensePushService getInstance() { return INSTANCE; }

    public void setPushCallback(PushCallbacks callbacks) { this.callbacks = callbacks; }
}
