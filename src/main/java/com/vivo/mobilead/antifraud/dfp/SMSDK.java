/*
 * Reverses the collection's encoding of a stored id: Base64-decodes, gunzips, reads the bytes as
 * UTF-8 and strips the storage prefix.
 */
package com.vivo.mobilead.antifraud.dfp;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

/** Reads back a device id the collection stored encoded (gzip + Base64, prefixed with where it was kept). */
public class SMSDK {
    public static String xx6(String stored, String prefix) {
        try {
            // Base64 decoding or gzip reading throws on input that is not in this format, and the
            // catch handles it.
            GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(stored, Base64.NO_WRAP)));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[256];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            String text = new String(out.toByteArray(), StandardCharsets.UTF_8);
            // Example: text "abc123" with prefix "abc" gives "123"; a null prefix, or text that
            // does not start with it, is returned whole.
            return prefix != null && text.startsWith(prefix) ? text.substring(prefix.length()) : text;
        } catch (Exception e) {
            // On any failure the stored value comes back unchanged, so a value that was never
            // encoded reads as itself.
            return stored;
        }
    }
}
