package app.base.common.strings.crypto;

import java.nio.charset.StandardCharsets;

/**
 * Hidden-string reader the code calls; it decodes nothing and hands back the text of its input as it is.
 */
public final class StringDecoder {
    public static String decode(byte[] bytes, int key) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
