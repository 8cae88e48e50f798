/*
 * Wraps Android's Base64. Decoding uses DEFAULT flags, and encoding uses NO_WRAP so the text has
 * no line breaks; the String-named variants only delegate.
 */
package app.asset.loader;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Base64 text to bytes and back. */
public class Base64Coder {
    public static byte[] decode(String text) {
        // A null input is decoded as an empty string instead of being passed on.
        return Base64.decode(text == null ? "" : text, Base64.DEFAULT);
    }

    public static byte[] decodeString(String text) {
        return decode(text);
    }

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static String encodeString(byte[] bytes) {
        return encode(bytes);
    }
}
