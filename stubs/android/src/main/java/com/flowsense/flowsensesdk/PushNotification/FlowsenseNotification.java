// Stand-in for the Flowsense SDK's notification (see FlowsenseSDK).
package com.flowsense.flowsensesdk.PushNotification;

public class FlowsenseNotification {
}
