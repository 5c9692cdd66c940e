/*
 * Lets a running collector be told to end its ongoing work.
 */
package sale.clear.behavior.android.collectors;

public interface CollectorStop {
    void stop();
}
