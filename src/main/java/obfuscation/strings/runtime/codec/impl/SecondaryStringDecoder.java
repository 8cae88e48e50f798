package obfuscation.strings.runtime.codec.impl;

import java.nio.charset.StandardCharsets;

/**
 * Hidden-string reader the code calls; it decodes nothing and hands back the text of its input as it is.
 */
public final class SecondaryStringDecoder {
    public static String decode(byte[] bytes, int key) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
