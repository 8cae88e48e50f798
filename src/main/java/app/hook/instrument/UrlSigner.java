/*
 * Builds the sign text from a sorted copy of the parameters and returns its MD5 as 32 lowercase
 * hex digits.
 */
package app.hook.instrument;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/** Signs an order: its non-empty parameters sorted by name as name=value joined by '&', then the key, MD5 in hex. */
public class UrlSigner {
    public static String sign(HashMap<String, String> params, String key) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            // Null and empty values are left out of the text entirely, names included.
            if (entry.getValue() == null || entry.getValue().isEmpty()) {
                continue;
            }
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        // Example: {b=2, a=1, c=} with key k gives the text a=1&b=2&k; a null key appends nothing.
        text.append(key == null ? "" : key);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is an algorithm every Java platform must provide, so this is not expected in
            // practice.
            throw new IllegalStateException(e);
        }
    }
}
