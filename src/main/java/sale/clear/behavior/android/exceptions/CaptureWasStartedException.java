/*
 * Checked error thrown when a capture is started while one is already running.
 */
package sale.clear.behavior.android.exceptions;

public class CaptureWasStartedException extends Exception {

    public CaptureWasStartedException() {
        super("Capture was already started");
    }
}
