/*
 * A DexClassLoader for a plugin dex that can hand some lookups to a second loader set after
 * construction. Once that loader is set, names starting with a fixed prefix go straight to it.
 * Every other name goes through the normal dex and parent chain first, and any Throwable there
 * makes the lookup retry on the second loader.
 */
package com.vivo.unionsdk.client.launcher;

import android.text.TextUtils;

import com.vivo.unionsdk.utils.LOG;

import dalvik.system.DexClassLoader;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class PluginClassLoader extends DexClassLoader {

    private ClassLoader fallbackLoader;

    public PluginClassLoader(String dexPath, String optimizedDir, String libSearchPath,
                             ClassLoader parent) {
        super(dexPath, optimizedDir, libSearchPath, parent);
    }

    public void setParentLoader(ClassLoader classLoader) {
        fallbackLoader = classLoader;
    }

    @Override
    public Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {
        if (fallbackLoader != null && !TextUtils.isEmpty(className) && className.startsWith(StringDecoder.decrypt(new byte[]{}, 95))) {
            return fallbackLoader.loadClass(className);
        }

        // The retry below uses the one-argument loadClass, so the resolve flag is not passed on to
        // the second loader.
        try {
            return super.loadClass(className, resolve);
        } catch (Throwable th) {
            LOG.d(XorStringDecoder.decodeXor(new byte[]{}, 223), XorStringDecoder.decodeXor(new byte[]{}, 245) + className);
            return fallbackLoader.loadClass(className);
        }
    }
}
