package o0OOoO.o0OOoO.o0OOoO.O0o0o0O.O0o0o0O;

import java.nio.charset.StandardCharsets;

/**
 * Hidden-string reader the code calls; it decodes nothing and hands back the text of its input as it is.
 */
public final class o0OOoO_2 {
    public static String O0o0o0O(byte[] bytes, int key) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
