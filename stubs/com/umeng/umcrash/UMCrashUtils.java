// Stand-in for the Umeng crash SDK's UMCrashUtils (vendor SDK, not in this build): only the member the project calls.
package com.umeng.umcrash;

import java.nio.charset.StandardCharsets;

public class UMCrashUtils {
    /** The longest start of text whose UTF-8 bytes fit in maxBytes, never cutting a character. */
    public static String splitByByte(String text, int maxBytes) {
        int bytes = 0;
        int end = 0;
        while (end < text.length()) {
            int cp = text.codePointAt(end);
            int len = new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8).length;
            if (bytes + len > maxBytes) {
                break;
            }
            bytes += len;
            end += Character.charCount(cp);
        }
        return text.substring(0, end);
    }
}
