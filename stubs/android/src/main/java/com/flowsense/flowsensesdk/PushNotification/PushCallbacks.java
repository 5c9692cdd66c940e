// Stand-in for the Flowsense SDK's push callbacks (see FlowsenseSDK).
package com.flowsense.flowsensesdk.PushNotification;

public interface PushCallbacks {
    void receivedNotification(FlowsenseNotification notification);
    void clickedNotification(FlowsenseNotification notification);
}
