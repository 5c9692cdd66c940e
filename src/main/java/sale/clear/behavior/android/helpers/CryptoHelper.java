/*
 * Hashes text with SHA-256 through MessageDigest, building a new digest on every call; a null
 * input throws.
 */
package sale.clear.behavior.android.helpers;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class CryptoHelper {

    /**
     * One-way SHA-256 of the UTF-8 text, as 64 lowercase hex digits, so the plain value is never
     * stored.
     */
    public static String EncodeString(String plain) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(plain.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : hash) {
                // %02x pads each byte to two digits and prints negative bytes as their unsigned
                // value, so -1 becomes ff.
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this path turns a checked exception
            // into an unchecked one rather than returning a value.
            throw new IllegalStateException(e);
        }
    }
}
