/*
 * Maps integer error codes to message strings kept in a static SparseArray that is filled lazily,
 * and offers helpers that put decoded text in front of a code and parse it back to an int. Both
 * lookups fill the table on first use and fall back to a default when a code has no message. Each
 * normalize helper returns its input code unchanged if the combined text does not parse.
 */
package com.vivo.mobilead.unified.base.errors;

import android.text.TextUtils;
import android.util.SparseArray;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class ErrorMessages {

    /**
     * Shared by both lookup methods; a size of zero is taken to mean initMessages has not run yet.
     */
    private static SparseArray<String> messages = new SparseArray<>();

    /**
     * Appends the decimal code to decoded text and parses the whole string; if that throws
     * (non-digits, or a value beyond int range) the exception is swallowed and the code comes back
     * unchanged.
     */
    public static int normalizeCodeA(int code) {
        try {
            return Integer.parseInt(XorStringDecoder.decodeXor(new byte[]{}, 155) + code);
        } catch (Exception e) {
        }
        return code;
    }
/**
 * Same pattern as normalizeCodeA with a different decoded prefix.
 */
public static int normalizeCodeB(int code) {
        try {
            return Integer.parseInt(XorStringDecoder.decodeXor(new byte[]{}, 15) + code);
        } catch (Exception e) {
        }
        return code;
    }
/**
 * Same pattern, but the prefix comes from StringDecoder instead.
 */
public static int normalizeCodeC(int code) {
        try {
            return Integer.parseInt(StringDecoder.decrypt2(new byte[]{}, 151) + code);
        } catch (Exception e) {
        }
        return code;
    }
/**
 * Same pattern as normalizeCodeA with another decoded prefix.
 */
public static int normalizeCodeD(int code) {
        try {
            return Integer.parseInt(XorStringDecoder.decodeXor(new byte[]{}, 94) + code);
        } catch (Exception e) {
        }
        return code;
    }
public static String getMessage(int code) {
        if (messages.size() == 0) {
            initMessages();
        }
        String msg = messages.get(code);
        // An unknown code gives null from the SparseArray; isEmpty treats null and an empty
        // message alike.
        if (TextUtils.isEmpty(msg)) {
            return StringDecoder.decrypt2(new byte[]{}, 103);
        }
        return msg;
    }
/**
 * Same pattern as normalizeCodeA with another decoded prefix.
 */
public static int normalizeCodeF(int code) {
        try {
            return Integer.parseInt(XorStringDecoder.decodeXor(new byte[]{}, 181) + code);
        } catch (Exception e) {
        }
        return code;
    }
public static String getMessageOrDefault(int code, String defMessage) {
        if (messages.size() == 0) {
            initMessages();
        }
        String msg = messages.get(code);
        if (TextUtils.isEmpty(msg)) {
            return defMessage;
        }
        return msg;
    }
/**
 * Registers nine fixed codes; a second call would only overwrite the same keys.
 */
private static void initMessages() {
        messages.put(2, StringDecoder.decrypt2(new byte[]{}, 228));
        messages.put(4, StringDecoder.decrypt2(new byte[]{}, 232));
        messages.put(5, XorStringDecoder.decodeXor(new byte[]{}, 160));
        messages.put(20001, XorStringDecoder.decodeXor(new byte[]{}, 85));
        messages.put(20002, XorStringDecoder.decodeXor(new byte[]{}, 173));
        messages.put(20003, StringDecoder.decrypt2(new byte[]{}, 21));
        messages.put(20005, StringDecoder.decrypt2(new byte[]{}, 162));
        messages.put(20006, StringDecoder.decrypt2(new byte[]{}, 230));
        messages.put(20007, XorStringDecoder.decodeXor(new byte[]{}, 246));
    }
}
