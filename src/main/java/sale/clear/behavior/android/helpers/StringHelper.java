/*
 * Null-tolerant emptiness checks; a string of spaces counts as not empty.
 */
package sale.clear.behavior.android.helpers;

public final class StringHelper {

    public static boolean isNullOrEmpty(CharSequence value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotNullOrEmpty(CharSequence value) {
        return !isNullOrEmpty(value);
    }
}
