/*
 * Single entry point that runs one collector's work.
 */
package sale.clear.behavior.android.collectors;

public interface Collector {
    void start();
}
