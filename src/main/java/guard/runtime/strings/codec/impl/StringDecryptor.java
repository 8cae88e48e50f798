package guard.runtime.strings.codec.impl;

import java.nio.charset.StandardCharsets;

/**
 * Hidden-string reader the code calls; it decodes nothing and hands back the text of its input as it is.
 */
public final class StringDecryptor {
    public static String decrypt(byte[] bytes, int key) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
