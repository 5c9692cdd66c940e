/*
 * Reads operating system, locale and build details and stores each under a fixed key through the
 * inherited addCache, then reports completion by passing its own class to
 * CollectorExecutionManager.collectFinished. Only the OS version, the two locale values and the
 * fixed SDK string go through Invoke.secureRun, while the five build and platform entries are
 * added directly. The finish call is the last step of start(), so it runs after all nine entries
 * have been attempted.
 */
package sale.clear.behavior.android.collectors;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import androidx.core.os.ConfigurationCompat;

import sale.clear.behavior.android.cache.VariablesCache;
import sale.clear.behavior.android.helpers.Invoke;
import sale.clear.behavior.android.manager.CollectorExecutionManager;

public class SystemCollector extends VariablesCache implements Collector {

    /**
     * These nine constants are the cache keys, and each value added in start() is stored under one
     * of them.
     */
    private static final String FIELD_OS_VERSION = "OsVersion";
    private static final String FIELD_LANGUAGE_CODE = "LanguageCode";
    private static final String FIELD_DISPLAY_COUNTRY = "DisplayCountry";
    private static final String FIELD_SDK_VERSION = "SDKVersion";
    private static final String FIELD_MANUFACTURER = "Manufacturer";
    private static final String FIELD_MODEL = "Model";
    private static final String FIELD_BUILD_USER = "BuildUser";
    private static final String FIELD_BUILD_HARDWARE = "BuildHardware";
    private static final String FIELD_PLATFORM = "Platform";

    public SystemCollector(Context context) {
        super(context);
    }

    @Override
    public void start() {
        Invoke.secureRun(() -> addCache(FIELD_OS_VERSION, Build.VERSION.RELEASE));

        // The locale comes from Resources.getSystem(), which is the device-wide configuration
        // rather than this app's, and get(0) takes the first locale in its preference list.
        Invoke.secureRun(() -> addCache(FIELD_LANGUAGE_CODE,
                ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0).getLanguage()));

        Invoke.secureRun(() -> addCache(FIELD_DISPLAY_COUNTRY,
                ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0).getDisplayCountry()));

        Invoke.secureRun(() -> addCache(FIELD_SDK_VERSION, "5.6.4"));

        // Build fields are static values set for the device build, so these five entries are added
        // without a wrapper.
        addCache(FIELD_MANUFACTURER, Build.MANUFACTURER);
        addCache(FIELD_MODEL, Build.MODEL);
        addCache(FIELD_BUILD_USER, Build.USER);
        addCache(FIELD_BUILD_HARDWARE, Build.HARDWARE);
        addCache(FIELD_PLATFORM, "Android");
        CollectorExecutionManager.collectFinished(SystemCollector.class);
    }
}
