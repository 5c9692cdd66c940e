/*
 * Takes one snapshot of screen state as strings during construction. System settings supply
 * rotation lock, brightness, brightness mode and screen-off timeout. The default Display supplies
 * HDR support, HDR types and refresh rate. The resources Configuration supplies density, density
 * bucket, color mode, orientation and font scale. The getters only return these cached values and
 * nothing refreshes them. Fields gated by API level stay null on older devices. The context must
 * be an Activity, because the display is reached through its window manager.
 */
package sale.clear.behavior.android.collectors.screen;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.view.Display;

import sale.clear.behavior.android.helpers.ConverterHelper;
import sale.clear.behavior.android.helpers.ScreenBucketHelper;

public class ScreenInfo {
    private final Context mContext;

    private String mOrientationLocked;
    private String mBrightness;
    private String mBrightnessMode;
    private String mOffTimeout;
    private String mSupportsHdr;
    private String mHdrCapabilities;
    private String mRefreshRate;
    private String mOrientation;
    private String mFontScale;
    private String mDensity;
    private String mBucket;
    private String mColorMode;

    public ScreenInfo(Context context) {
        mContext = context;
        // All values are read here, once, so every getter returns data as it was at construction
        // time.
        setValues();
    }

    public String getOrientationLocked() {
        return mOrientationLocked;
    }

    public String getBrightness() {
        return mBrightness;
    }

    public String getBrightnessMode() {
        return mBrightnessMode;
    }

    public String getOffTimeout() {
        return mOffTimeout;
    }

    public String getRefreshRate() {
        return mRefreshRate;
    }

    public String getSupportsHdr() {
        return mSupportsHdr;
    }

    public String getHdrCapabilities() {
        return mHdrCapabilities;
    }

    public String getOrientation() {
        return mOrientation;
    }

    public String getFontScale() {
        return mFontScale;
    }

    public String getDensity() {
        return mDensity;
    }

    public String getBucket() {
        return mBucket;
    }

    public String getColorMode() {
        return mColorMode;
    }

    private void setValues() {
        setOrientationLockedVariable();
        setBrightness();
        setBrightnessMode();
        setOffTimeout();
        setDisplayValues();
        setConfigurationValues();
    }

    private void setOrientationLockedVariable() {
        // A setting of 0 means auto-rotate is off, so the orientation counts as locked. A missing
        // setting defaults to 0 and is also treated as locked. For example, a setting of 1 stores
        // "0".
        final boolean locked = Settings.System.getInt(mContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 0;

        if (locked) {
            mOrientationLocked = "1";
        } else {
            mOrientationLocked = "0";
        }
    }

    private void setBrightness() {
        // The raw stored text is kept as is, and it is null when the setting is absent. The same
        // holds for brightness mode and screen-off timeout.
        mBrightness = Settings.System.getString(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
    }

    private void setBrightnessMode() {
        mBrightnessMode = Settings.System.getString(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
    }

    private void setOffTimeout() {
        mOffTimeout = Settings.System.getString(mContext.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
    }

    private void setDisplayValues() {
        Display display = getDisplay();
        mSupportsHdr = getDisplayHdrSupportsValue(display);
        // Float.toString writes, for example, 60 Hz as "60.0".
        mRefreshRate = Float.toString(display.getRefreshRate());
        setDisplayHdrCapabilities(display);
    }

    private Display getDisplay() {
        // The cast requires the context to be an Activity. Any other Context throws
        // ClassCastException here, during construction.
        return ((Activity) mContext).getWindowManager().getDefaultDisplay();
    }

    private String getDisplayHdrSupportsValue(Display display) {
        // Defaults to "0", which is also the result below API 26, where isHdr is not available.
        String result = "0";
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (display.isHdr()) {
                result = "1";
            }
        }
        return result;
    }

    private void setDisplayHdrCapabilities(Display display) {
        // getHdrCapabilities needs API 24, which is a lower gate than isHdr uses. Below API 24,
        // mHdrCapabilities stays null.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            mHdrCapabilities = ConverterHelper.IntArrayToString(display.getHdrCapabilities().getSupportedHdrTypes());
        }
    }

    private void setConfigurationValues() {
        Configuration configuration = mContext.getResources().getConfiguration();

        setDensityDpiValues(configuration);
        setColorMode(configuration);
        // Stores the Configuration orientation constant as a number, for example "1" for portrait
        // and "2" for landscape.
        mOrientation = Integer.toString(configuration.orientation);
        mFontScale = Float.toString(configuration.fontScale);
    }

    private void setDensityDpiValues(Configuration configuration) {
        // densityDpi needs API 17. Below that, both the density and its bucket stay null.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mDensity = Integer.toString(configuration.densityDpi);
            mBucket = ScreenBucketHelper.getValueByDensityDpi(configuration.densityDpi);
        }
    }

    private void setColorMode(Configuration configuration) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // colorMode is a packed bit field of wide-gamut and HDR flags, written here as a
            // decimal integer.
            mColorMode = Integer.toString(configuration.colorMode);
        }
    }
}
