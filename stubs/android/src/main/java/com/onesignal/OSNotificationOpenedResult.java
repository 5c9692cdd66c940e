// Stand-in for OneSignal's opened-notification result (see OneSignal).
package com.onesignal;

public class OSNotificationOpenedResult {
    private final OSNotification notification;

    public OSNotificationOpenedResult(OSNotification notification) { this.notification = notification; }

    public OSNotification getNotification() { return notification; }
}
