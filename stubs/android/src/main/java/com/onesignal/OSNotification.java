// Stand-in for OneSignal's notification (see OneSignal).
package com.onesignal;

public class OSNotification {
    private final String launchURL;

    public OSNotification(String launchURL) { this.launchURL = launchURL; }

    public String getLaunchURL() { return launchURL; }
}
