/*
 * Supplies one hashed identifier string; an implementation may return null.
 */
package sale.clear.behavior.android.collectors;

public interface IHash {
    String getHash();
}
