/*
 * Three overloads cover work with no result, work returning a value with null as the fallback, and
 * work with a fallback the caller chooses. Each logs the exception through SDKLog before
 * continuing. Errors are not Exceptions, so they still propagate.
 */
package sale.clear.behavior.android.helpers;

import sale.clear.behavior.android.log.SDKLog;

/**
 * Runs a piece of work and swallows whatever it throws, so one failing read does not stop the
 * ones after it.
 */
public final class Invoke {

    public interface Action {
        void run() throws Exception;
    }

    public interface Func<T> {
        T run() throws Exception;
    }

    public static void secureRun(Action action) {
        try {
            action.run();
        } catch (Exception ex) {
            SDKLog.e("Invoke", ex);
        }
    }

    /**
     * Returns null when the work throws.
     */
    public static <T> T secureRun(Func<T> func) {
        return secureRun(func, null);
    }

    public static <T> T secureRun(Func<T> func, T defaultValue) {
        try {
            return func.run();
        } catch (Exception ex) {
            SDKLog.e("Invoke", ex);
            return defaultValue;
        }
    }
}
