/*
 * Converts strings to and from a Base64 text form through Base64Coder, using the platform default
 * charset for the byte conversion.
 */
package app.asset.loader;

public final class ByteStringCodec {
    public static String encodeString(String str) {
        return Base64Coder.encodeString(str.getBytes());
    }

    /**
     * Returns an empty string instead of null when Base64Coder yields null.
     */
    public static String decodeString(String encodeStr) {
        byte[] sAdBytes = Base64Coder.decodeString(encodeStr);

        String sAd = "";
        if (sAdBytes != null) {
            sAd = new String(sAdBytes);
        }
        return sAd;
    }
}
