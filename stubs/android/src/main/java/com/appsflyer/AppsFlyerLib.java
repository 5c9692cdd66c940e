// Stand-in for the AppsFlyer SDK (attribution/analytics; not served here). The app calls it only while its
// developer key is set, which it never is: these calls do nothing.
package com.appsflyer;

import android.content.Context;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() { return INSTANCE; }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) { return this; }

    public void start(Context context) { }

    public void updateServerUninstallToken(Context context, String token) { }
}
