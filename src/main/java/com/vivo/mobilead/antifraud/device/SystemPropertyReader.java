/*
 * Reads four system properties by reflection and returns those with non-empty values, keyed by
 * property name. The class name, the method name and each property name are decoded twice: first
 * by PrimaryStringDecoder or SecondaryStringDecoder, then by StringDecoder. The class is loaded
 * through Context's class loader, and its method taking a single String is called once per name.
 */
package com.vivo.mobilead.antifraud.device;

import android.content.Context;

import com.vivo.mobilead.antifraud.codec.StringDecoder;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import obfuscation.runtime.strings.codec.impl.PrimaryStringDecoder;
import obfuscation.runtime.strings.codec.impl.SecondaryStringDecoder;

public final class SystemPropertyReader {
    public static HashMap<String, String> readSystemProperties() {
        // Never null; an empty map means the class or method lookup failed, or no property had a
        // value.
        HashMap<String, String> result = new HashMap<String, String>();
        try {
            ClassLoader classLoader = Context.class.getClassLoader();
            Class<?> SystemPropertiesClass = classLoader.loadClass(StringDecoder.decode(PrimaryStringDecoder.decode(new byte[]{}, 172)));
            Class<?>[] argTypes = new Class<?>[1];
            argTypes[0] = String.class;
            Method get = SystemPropertiesClass.getMethod(StringDecoder.decode(PrimaryStringDecoder.decode(new byte[]{}, 223)), argTypes);
            get.setAccessible(true);
            List<String> systemPropertiesList = new ArrayList<String>();
            systemPropertiesList.add(StringDecoder.decode(PrimaryStringDecoder.decode(new byte[]{}, 172)));
            systemPropertiesList.add(StringDecoder.decode(PrimaryStringDecoder.decode(new byte[]{}, 248)));
            systemPropertiesList.add(StringDecoder.decode(SecondaryStringDecoder.decode(new byte[]{}, 106)));
            systemPropertiesList.add(StringDecoder.decode(PrimaryStringDecoder.decode(new byte[]{}, 178)));

            // Static getter invoked reflectively; only non-empty values are kept.
            for (String name : systemPropertiesList) {
                // The call is made with the class object as receiver; the result is cast to
                // String, and a non-String result throws and ends the loop.
                String value = (String)get.invoke(SystemPropertiesClass, name);
                if (value != null && !value.isEmpty()) {
                    result.put(name, value);
                }
            }
        } catch (Exception ignored) {}
        return result;
    }
}
