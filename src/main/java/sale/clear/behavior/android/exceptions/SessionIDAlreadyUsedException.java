/*
 * Checked error naming a session ID that was already used in this process.
 */
package sale.clear.behavior.android.exceptions;

public class SessionIDAlreadyUsedException extends Exception {

    public SessionIDAlreadyUsedException(String sessionID) {
        super("Session ID already used: " + sessionID);
    }
}
