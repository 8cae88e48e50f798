/*
 * Masks a string for display by keeping a few leading and trailing characters around decoded
 * filler text, in one of three shapes. Input that passes Validator.isValidUrl is split, and only
 * its first part is masked. Input that passes Validator.isValidFormat keeps its first three
 * characters and everything from index 7 on. Any other input keeps up to four leading characters
 * plus the last one. Null or empty input returns "".
 */
package com.vivo.sdkplugin.account;

import android.text.TextUtils;

import com.vivo.sdkplugin.params.validation.Validator;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class MaskUtils {

    public static String maskSensitive(String source) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        String result = source;
        if (Validator.isValidUrl(result)) {
            String[] ps = result.split(StringDecoder.decrypt2(new byte[]{}, 134));
            String first = ps[0];
            int offset = 3;
            // Short first parts are left unmasked.
            if (first.length() > offset) {
                // Example: a first part of length 10 gives size 7, capped to 4. The result is 4
                // leading characters, filler, the last character, a second filler, then ps[1], and
                // any parts after ps[1] are dropped. If the first part has length 3 or less, the
                // whole source is returned.
                int size = first.length() - offset;
                size = size > 4 ? 4 : size;
                result = first.substring(0, size);
                result += XorStringDecoder.decodeXor(new byte[]{}, 48);
                result += first.substring(first.length() - 1);
                result += XorStringDecoder.decodeXor(new byte[]{}, 56);
                result += ps[1];
            }
            return result;
        } else if (Validator.isValidFormat(result)) {
            // Characters at indices 3 to 6 are replaced by the filler. An 11-character input keeps
            // 3 leading and 4 trailing characters, and the input must be at least 7 long.
            result = result.substring(0, 3);
            result += XorStringDecoder.decodeXor(new byte[]{}, 41);
            result += source.substring(7);
        } else {
            int offset = 3;
            // Length 5 gives size 2: two leading characters, filler, last character. Length 7 or
            // more caps size at 4. Length 3 gives size 0: first character, filler, last character.
            // Length 2 gives -1: first character plus filler. Length 1 gives -2, matches no branch
            // and is returned unchanged.
            int size = result.length() - offset;
            size = size > 4 ? 4 : size;
            if (size > 0) {
                result = source.substring(0, size);
                result += XorStringDecoder.decodeXor(new byte[]{}, 205);
                result += source.substring(source.length() - 1);
            } else if (size == 0) {
                result = source.substring(0, 1);
                result += XorStringDecoder.decodeXor(new byte[]{}, 163);
                result += source.substring(source.length() - 1);
            } else if (size == -1) {
                result = source.substring(0, 1);
                result += StringDecoder.decrypt2(new byte[]{}, 220);
            }
        }
        return result;
    }
}
