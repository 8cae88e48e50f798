/*
 * Builds a signature string from a parameter map. Only the values are used, never the keys: they
 * are URL-decoded, sorted, and joined with a decoded separator before each one. The joined text
 * then has four-byte sequences with an 11110xxx lead byte removed, is hashed with
 * Wave.waveStringNet, and is URL-encoded behind a decoded prefix. A null map, null context, empty
 * map or caught failure each yield an empty string.
 */
package com.vivo.unionsdk.u;

import android.content.Context;

import com.vivo.unionsdk.Wave;
import com.vivo.unionsdk.utils.LOG;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class c {
    public static String OooO00o(Context context, HashMap<String, String> params) {
        if (params == null) {
            // The new Throwable is logged only so the log shows the calling stack.
            LOG.e(StringDecoder.getString(new byte[]{}, 24), XorStringDecoder.decode(new byte[]{}, 84), new Throwable());
            return "";
        }
        return OooO00o(context, OooO00o(params, true));
    }

    /**
     * Keys are discarded; a null value becomes "", and a value that fails decoding is kept as it
     * was.
     */
    private static ArrayList<String> OooO00o(HashMap<String, String> params, boolean decode) {
        ArrayList<String> valueList = new ArrayList<>();
        // An empty list later produces an empty signature.
        if (params == null || params.isEmpty()) return valueList;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String val = entry.getValue();
            if (val == null) val = "";
            if (decode) {
                try {
                    val = URLDecoder.decode(val, XorStringDecoder.decode(new byte[]{}, 57));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            valueList.add(val);
        }
        return valueList;
    }

    private static String OooO00o(Context context, ArrayList<String> list) {
        String signature = "";
        if (list != null && list.size() > 0) {
            // Sorting makes the signature independent of HashMap iteration order; for example,
            // {a:"b", c:"a"} gives ["a","b"].
            Collections.sort(list);
            String[] arr = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                arr[i] = list.get(i);
            }
            // The String[] becomes the varargs array itself, so each element is one value.
            signature = OooO00o(context, arr);
        }
        return signature;
    }

    private static String OooO00o(Context context, Object... values) {
        if (context == null || values == null) {
            LOG.e(XorStringDecoder.decode(new byte[]{}, 221), XorStringDecoder.decode(new byte[]{}, 197));
            return "";
        }
        try {
            StringBuffer buffer = new StringBuffer();
            for (Object val : values) {
                if (val == null) val = "";
                // Each value gets the separator in front of it, so ["x","y"] gives
                // sep+"x"+sep+"y".
                buffer.append(XorStringDecoder.decode(new byte[]{}, 100)).append(val.toString());
            }
            String clean = OooO00o(buffer.toString());
            long signature = Wave.waveStringNet(clean);
            // The numeric hash is appended to a decoded prefix and then URL-encoded with a decoded
            // charset name.
            return URLEncoder.encode(XorStringDecoder.decode(new byte[]{}, 75) + signature, XorStringDecoder.decode(new byte[]{}, 209));
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Converts the string to bytes in a decoded charset, drops multi-byte sequences, and decodes
     * the result back; on any exception it logs and returns "".
     */
    private static String OooO00o(String input) {
        String result = "";
        try {
            List<Byte> bytes = new ArrayList<>();
            byte[] source = input.getBytes(XorStringDecoder.decode(new byte[]{}, 98));
            for (int i = 0; i < source.length; i++) {
                // Only drops the sequence when four bytes remain; for example, 0xF0 at index 2 of
                // six bytes drops indices 2 to 5, while a lead byte with fewer than four bytes
                // left is kept.
                if ((source[i] & 0xF8) == 0xF0 && source.length - i >= 4) {
                    i += 3; // skip this byte and the three bytes that follow it
                } else {
                    bytes.add(source[i]);
                }
            }
            byte[] clean = new byte[bytes.size()];
            for (int i = 0; i < clean.length; i++) {
                clean[i] = bytes.get(i);
            }
            result = new String(clean, XorStringDecoder.decode(new byte[]{}, 62));
        } catch (Exception e) {
            String msg = e.getMessage();
            LOG.e(StringDecoder.getString(new byte[]{}, 255), msg, e);
        }
        return result;
    }
}
