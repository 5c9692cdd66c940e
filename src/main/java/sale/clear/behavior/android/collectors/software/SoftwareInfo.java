/*
 * Reads OS and build facts once, in the constructor, and keeps them in fields for the getters. The
 * facts are the ADB flag, release name, bootloader, build time, default time-zone ID, security
 * patch date and first system locale. Because nothing re-reads them, a later change of time zone
 * or language is not seen. Fields gated by API level stay null on older devices.
 */
package sale.clear.behavior.android.collectors.software;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;

import java.util.TimeZone;

public class SoftwareInfo {
    private final Context mContext;
    private Long mBuildDateTime;
    private String mADBUSBEnabled;
    private String mAndroidRelease;
    private String mBootLoader;
    private String mCurrentTimeZone;
    private String mSecurityPatchDate;
    private String mSystemLanguage;

    public SoftwareInfo(Context context) {
        mContext = context;
        setInfo();
    }

    public String getADBUSBEnabled() {
        return mADBUSBEnabled;
    }

    public String getAndroidRelease() {
        return mAndroidRelease;
    }

    public String getBootLoader() {
        return mBootLoader;
    }

    public long getBuildDate() {
        // The Long is unboxed here. It is always set from Build.TIME during construction, which is
        // in milliseconds since the epoch.
        return mBuildDateTime;
    }

    public String getTimeZone() {
        return mCurrentTimeZone;
    }

    public String getSecurityPatchDate() {
        return mSecurityPatchDate;
    }

    public String getSystemLanguage() {
        return mSystemLanguage;
    }

    private void setInfo() {
        setADBUSBEnabled();
        setAndroidRelease();
        setBootLoader();
        setBuildDate();
        setCurrentTimeZone();
        setSecurityPatchDate();
        setSystemLanguage();
    }

    private void setADBUSBEnabled() {
        int adb = 0;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // A missing setting defaults to 0, and below API 17 the value stays 0. For example, a
            // setting of 1 is stored as "1".
            adb = Settings.Secure.getInt(mContext.getContentResolver(), Settings.Global.ADB_ENABLED, 0);
        }
        mADBUSBEnabled = Integer.toString(adb);
    }

    private void setAndroidRelease() {
        mAndroidRelease = Build.VERSION.RELEASE;
    }

    private void setBootLoader() {
        mBootLoader = Build.BOOTLOADER;
    }

    private void setBuildDate() {
        mBuildDateTime = Build.TIME;
    }

    private void setCurrentTimeZone() {
        mCurrentTimeZone = TimeZone.getDefault().getID();
    }

    private void setSecurityPatchDate() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Build.VERSION.SECURITY_PATCH exists from API 23. Below that, the patch date stays
            // null.
            mSecurityPatchDate = Build.VERSION.SECURITY_PATCH;
        }
    }

    private void setSystemLanguage() {
        // Resources.getSystem gives the system-wide configuration, so locale overrides made by the
        // app do not affect this value.
        Configuration configuration = Resources.getSystem().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // If the locale list is empty, the language stays null. Locale.toString gives a form
            // such as "en_US".
            if (configuration.getLocales() != null && configuration.getLocales().size() > 0) {
                mSystemLanguage = configuration.getLocales().get(0).toString();
            }

        } else {
            mSystemLanguage = configuration.locale.toString();
        }
    }
}
