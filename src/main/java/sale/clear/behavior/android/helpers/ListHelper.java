/*
 * Joins strings with TextUtils.join, adding no spaces, so [a, b] gives "a,b".
 */
package sale.clear.behavior.android.helpers;

import android.text.TextUtils;

import java.util.List;

public final class ListHelper {

    /**
     * Joins the items with commas; an empty list gives "".
     */
    public static String convertToString(List<String> list) {
        return TextUtils.join(",", list);
    }
}
