package ralvirix.voceqpad.com.br.ralvirix.data.source.remote;

import com.android.volley.NetworkResponse;

/**
 * The Class VolleyError.
 */
public class VolleyError extends Exception {

   /** The network time ms. */
   private long networkTimeMs;

    /** The network response. */
    public final NetworkResponse networkResponse;

    /**
     * Instantiates a new volley error.
     */
    public VolleyError() {
        // networkResponse is final, so every constructor must assign it. Only the constructors
        // that take a NetworkResponse set a non-null value.
        networkResponse = null;
    }

    /**
     * Instantiates a new volley error.
     * @param response the response
     */
    public VolleyError(NetworkResponse response) {
        networkResponse = response;
    }

    /**
     * Instantiates a new volley error.
     * @param exceptionMessage the exception message
     */
    public VolleyError(String exceptionMessage) {
        super(exceptionMessage);
        networkResponse = null;
    }

    /**
     * Instantiates a new volley error.
     * @param exceptionMessage the exception message
     * @param reason the reason
     */
    public VolleyError(String exceptionMessage, Throwable reason) {
        super(exceptionMessage, reason);
        networkResponse = null;
    }

    /**
     * Instantiates a new volley error.
     * @param cause the cause
     */
    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    /**
     * Instantiates a new volley error.
     * @param response the response
     * @param cause the cause
     */
    public VolleyError(NetworkResponse response, Throwable cause) {
        // With only a cause given, Throwable takes its message from cause.toString().
        super(cause);
        networkResponse = response;
    }

    /**
     * Sets the network time ms.
     * @param networkTimeMs the new network time ms
     */
    public void setNetworkTimeMs(long networkTimeMs){
        // Stays 0 until this method is called.
        this.networkTimeMs = networkTimeMs;
    }

    /**
     * Gets the network time ms.
     * @return the network time ms
     */
    public long getNetworkTimeMs(){
        return networkTimeMs;
    }
}
