/*
 * Checks strings against fixed regular expressions. isValidUrl first rejects empty strings and
 * strings lacking a fixed substring, then requires a full-pattern match. isValidFormat requires
 * only the full match.
 */
package com.vivo.sdkplugin.params.validation;

import android.text.TextUtils;

import java.util.regex.Pattern;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class Validator {
    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url) || (!url.contains(StringDecoder.decrypt2(new byte[]{}, 19)))) {
            return false;
        }
        return Pattern.compile(XorStringDecoder.decodeXor(new byte[]{}, 207)).matcher(url).matches();
    }

    public static boolean isValidFormat(String value) {
        // Pattern.matcher throws on null, so callers must pass a non-null value.
        return Pattern.compile(XorStringDecoder.decodeXor(new byte[]{}, 216)).matcher(value).matches();
    }
}
