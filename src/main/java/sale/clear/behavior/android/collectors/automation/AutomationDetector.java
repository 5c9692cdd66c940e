/*
 * Combines three checks into one flag: the monkey flag, the user test harness flag on API 29 and
 * above, and whether any listed test or automation class can be found by this class's loader. Any
 * single hit makes the result true. The checks use OR assignment, so every check still runs after
 * one has matched.
 */
package sale.clear.behavior.android.collectors.automation;

import android.app.ActivityManager;
import android.os.Build;

/**
 * Tells whether the app runs under a monkey, a test harness or a UI automation framework loaded
 * into this process.
 */
public final class AutomationDetector {

    private static final String[] AUTOMATION_CLASSES = {
            "androidx.test.espresso.Espresso",
            "android.support.test.espresso.Espresso",
            "androidx.test.uiautomator.UiDevice",
            "android.support.test.uiautomator.UiDevice",
            "io.appium.uiautomator2.server.ServerInstrumentation",
            "org.robolectric.Robolectric"
    };

    /**
     * "true" or "false".
     */
    public static String isAutomationToolDetected() {
        boolean detected = ActivityManager.isUserAMonkey();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // isRunningInUserTestHarness exists only from API 29, so older devices skip this
            // check.
            detected |= ActivityManager.isRunningInUserTestHarness();
        }

        for (String className : AUTOMATION_CLASSES) {
            detected |= isClassLoaded(className);
        }

        return String.valueOf(detected);
    }

    private static boolean isClassLoaded(String className) {
        try {
            // Passing false for initialize looks the class up without running its static
            // initializers.
            Class.forName(className, false, AutomationDetector.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
