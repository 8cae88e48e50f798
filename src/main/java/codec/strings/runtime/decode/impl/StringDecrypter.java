package codec.strings.runtime.decode.impl;

import java.nio.charset.StandardCharsets;

/**
 * Hidden-string reader the code calls; it decodes nothing and hands back the text of its input as it is.
 */
public final class StringDecrypter {
    public static String decrypt2(byte[] bytes, int key) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
