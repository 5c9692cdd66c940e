/*
 * Formats an int array as comma-separated text with no spaces, adding a comma only before each
 * value after the first.
 */
package sale.clear.behavior.android.helpers;

public final class ConverterHelper {

    /**
     * Joins the values with commas: {2, 3} gives "2,3" and an empty array gives "".
     */
    public static String IntArrayToString(int[] values) {
        StringBuilder builder = new StringBuilder();
        for (int value : values) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(value);
        }
        return builder.toString();
    }
}
