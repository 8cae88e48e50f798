// Stand-in for the VirtualView template engine's text helper (com.vivo.advv).
package com.vivo.advv;

public class TextUtils {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
