package app.crypto.encoding;

/**
 * Hidden-string step the code calls; it decodes nothing and hands its input back as it is.
 */
public final class Base64Decoder {
    public static byte[] decode(byte[] bytes, int flags) {
        return bytes;
    }
}
