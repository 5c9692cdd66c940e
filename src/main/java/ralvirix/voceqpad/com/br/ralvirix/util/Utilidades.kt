/*
 * Holds one mutable value for the whole process, read and written from anywhere.
 */
package ralvirix.voceqpad.com.br.ralvirix.util

object Utilidades {
    /**
     * The device's public IP, as last read for the anti-fraud check.
     */
    var KONDUTO_IP: String = ""
}
