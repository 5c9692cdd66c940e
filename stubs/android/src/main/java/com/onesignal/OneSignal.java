// Stand-in for the OneSignal 4.x push SDK (it does not start here): it keeps the settings the app gives it;
// no notification arrives, and the device's player id is one random id for this process.
package com.onesignal;

import android.content.Context;
import java.util.UUID;

public class OneSignal {
    public enum LOG_LEVEL { NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE }

    public interface OSNotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenedResult result);
    }

    private static final OSDeviceState deviceState = new OSDeviceState(UUID.randomUUID().toString());
    private static String appId;
    private static String externalUserId;
    private static OSNotificationOpenedHandler openedHandler;

    /**
     * Empty, like initWithContext below; OneSignal sets the log levels and starts its SDK in these
     * calls.
     */
    public static void setLogLevel(LOG_LEVEL logLevel, LOG_LEVEL visualLevel) { }

    public static void initWithContext(Context context) { }

    public static void setAppId(String id) { appId = id; }

    public static void setExternalUserId(String id) { externalUserId = id; }

    public static void setNotificationOpenedHandler(OSNotificationOpenedHandler handler) { openedHandler = handler; }

    public static OSDeviceState getDeviceState() { return deviceState; }
}
