/*
 * Reads typed values through five static getters of a class that the static block loads by name.
 * Each getter is resolved by reflection on first use and cached in its own field. If loading the
 * class fails, that field stays null. Every later lookup then throws inside its try block, so
 * callers get their default value, or an empty string from the one-argument getString.
 */
package com.vivo.httpdns.util;

import java.lang.reflect.Method;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

/**
 * Reads properties through reflectively resolved static getters; the getters are looked up
 * lazily and any failure falls back to the given default value.
 */
public class SystemPropertyReader {

    /**
     * Stays null when the lookup fails; the error is swallowed so this class still initializes.
     */
    private static Class<?> systemPropertiesClass = null;

    private static Method stringGetter = null;

    private static Method stringWithDefaultGetter = null;

    private static Method intGetter = null;

    private static Method longGetter = null;

    private static Method booleanGetter = null;

    private static final String primaryKey;

    private static final String secondaryKey;

    static {
        try {
            systemPropertiesClass = Class.forName(XorStringDecoder.decodeXor(new byte[]{}, 180));
        } catch (Throwable ignored) {
        }
        primaryKey = StringDecoder.decrypt2(new byte[]{}, 201);
        secondaryKey = StringDecoder.decrypt2(new byte[]{}, 92);
    }

    public static String getString(String key) {
        try {
            String value;
            // The cache check is not synchronized, so concurrent first calls may each resolve the
            // method; each stores a Method for the same name.
            if (stringGetter == null) {
                String methodName = StringDecoder.decrypt2(new byte[]{}, 213);
                stringGetter = systemPropertiesClass.getMethod(methodName, String.class);
            }

            // The target method is static, so the receiver passed to invoke is null.
            value = (String) stringGetter.invoke(null, key);
            return value;
        } catch (Throwable e) {
            // Any failure, such as a missing class or method or a non-String result, gives an
            // empty string rather than null.
            return "";
        }
    }

    /**
     * Delegates so that both overloads share one cached getter and the same fallback.
     */
    public static String getString(String key, String defaultValue) {
        return getStringOrDefault(key, defaultValue);
    }

    public static String getStringOrDefault(String key, String defaultValue) {
        try {
            if (stringWithDefaultGetter == null) {
                String methodName = XorStringDecoder.decodeXor(new byte[]{}, 64);
                stringWithDefaultGetter = systemPropertiesClass.getMethod(methodName, String.class, String.class);
            }

            String value = (String) stringWithDefaultGetter.invoke(null, key, defaultValue);
            return value;
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public static int getInt(String key, int defaultValue) {
        try {
            if (intGetter == null) {
                String methodName = XorStringDecoder.decodeXor(new byte[]{}, 183);
                intGetter = systemPropertiesClass.getMethod(methodName, String.class, Integer.TYPE);
            }

            // The default is passed to the getter and also returned from the catch, so a failed
            // lookup and a null result (which fails when unboxed) both give the caller that value.
            int value = (Integer) intGetter.invoke(null, key, defaultValue);
            return value;
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public static long getLong(String key, long defaultValue) {
        try {
            if (longGetter == null) {
                String methodName = XorStringDecoder.decodeXor(new byte[]{}, 30);
                longGetter = systemPropertiesClass.getMethod(methodName, String.class, Long.TYPE);
            }

            // Same fallback as getInt: a failed reflective call or a null result falls through to
            // defaultValue.
            long value = (Long) longGetter.invoke(null, key, defaultValue);
            return value;
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        try {
            if (booleanGetter == null) {
                String methodName = StringDecoder.decrypt2(new byte[]{}, 3);
                booleanGetter = systemPropertiesClass.getMethod(methodName, String.class, Boolean.TYPE);
            }

            // Same fallback for booleans: any failure returns the defaultValue the caller passed
            // in.
            boolean value = (Boolean) booleanGetter.invoke(null, key, defaultValue);
            return value;
        } catch (Throwable e) {
            return defaultValue;
        }
    }
}
