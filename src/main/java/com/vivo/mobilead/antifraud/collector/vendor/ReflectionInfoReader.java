/*
 * Loads a class whose name is decoded at run time, creates it through its no-argument constructor,
 * and calls a decoded method that takes a Context, casting its result to a String; any exception,
 * such as a missing class or method, yields an empty string.
 */
package com.vivo.mobilead.antifraud.collector.vendor;

import android.content.Context;

import obfuscation.strings.runtime.codec.impl.PrimaryStringDecoder;
import obfuscation.strings.runtime.codec.impl.SecondaryStringDecoder;

public final class ReflectionInfoReader extends IdSource {
    private Context context;

    public ReflectionInfoReader(Context context) {
        this.context = context;
    }

    @Override
    public final String getVendorInfo() {
        try {
            Class cls = Class.forName(SecondaryStringDecoder.decode(new byte[]{}, 100));
            Object instance = cls.newInstance();
            return (String) cls.getMethod(PrimaryStringDecoder.decode(new byte[]{}, 7), new Class[]{Context.class}).invoke(instance, new Object[]{this.context});
        } catch (Exception ignored) {
            return "";
        }
    }
}
