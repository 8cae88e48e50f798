package com.vivo.mobilead.antifraud.util;

/**
 * Hidden-string reader the code calls; it decodes nothing and hands its input back as it is.
 */
public final class StringCodec {
    public static String decode(String text) {
        return text;
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
