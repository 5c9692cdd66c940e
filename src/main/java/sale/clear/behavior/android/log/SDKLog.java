/*
 * Logs exceptions at error level; String.valueOf turns a null message into the text "null".
 */
package sale.clear.behavior.android.log;

import android.util.Log;

public final class SDKLog {

    public static void e(String tag, Exception ex) {
        Log.e(tag, String.valueOf(ex.getMessage()), ex);
    }
}
