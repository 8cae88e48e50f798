/*
 * Wraps one named MMKV store in static typed getters and setters. init must run before the
 * accessors. It initializes MMKV when no root directory is set, performs a one-time migration of
 * older data into the store, and calls AppInitializer. The store name is computed once, at class
 * load, by unscrambleBytes.
 */
package app.asset.loader;

import android.content.Context;
import android.text.TextUtils;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

import com.tencent.mmkv.MMKV;

public final class KeyValueStore {
    private static boolean initialized;
    private static final String storeName = new String(unscrambleBytes(new byte[]{}, Integer.valueOf(29)));

    private KeyValueStore() {
    }

    /**
     * Skips when either marker shows the migration already ran. Otherwise it copies one int from
     * the default MMKV store when another int there is 0, or else imports a named
     * SharedPreferences file opened in private mode (0). It then writes a boolean marker.
     */
    private static void migrateLegacyData(Context context) {
        if (getInt(StringDecoder.decrypt2(new byte[]{}, 37), 0) != 0 || getBoolean(StringDecoder.decrypt2(new byte[]{}, 103), false)) {
            return;
        }
        if (com.tencent.mmkv.MMKV.defaultMMKV().getInt(XorStringDecoder.decodeXor(new byte[]{}, 212), 0) == 0) {
            putInt(XorStringDecoder.decodeXor(new byte[]{}, 116), com.tencent.mmkv.MMKV.defaultMMKV().getInt(XorStringDecoder.decodeXor(new byte[]{}, 122), 0));
        } else {
            getMMKV().importFromSharedPreferences(context.getSharedPreferences(XorStringDecoder.decodeXor(new byte[]{}, 70), 0));
        }
        putBoolean(StringDecoder.decrypt2(new byte[]{}, 133), true);
    }

    private static byte[] unscrambleBytes(byte[] bytes, Integer seed) {
        if (bytes.length == 0) return bytes;
        // Runs from the end, so each byte is XORed with its still-unchanged predecessor; the first
        // byte is then XORed with the seed's low byte. For {0x01, 0x03} and seed 29, byte 1
        // becomes 0x02 and byte 0 becomes 0x1C. The array is changed in place and also returned.
        for (int length = bytes.length - 1; length > 0; length--) {
            bytes[length] = (byte) (bytes[length] ^ bytes[length - 1]);
        }
        bytes[0] = (byte) (bytes[0] ^ seed.byteValue());
        return bytes;
    }

    public static void clear() {
        getMMKV().clearAll();
    }

    public static boolean contains(String key) {
        return getMMKV().contains(key);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getMMKV().getBoolean(key, defValue);
    }

    public static float getFloat(String key, float defValue) {
        return getMMKV().getFloat(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return getMMKV().getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return getMMKV().getLong(key, defValue);
    }

    public static MMKV getMMKV() {
        // Mode 2 is MMKV's multi-process mode; the instance is looked up by ID on every call
        // rather than cached.
        return MMKV.mmkvWithID(storeName, 2);
    }

    public static String getString(String key, String defValue) {
        return getMMKV().getString(key, defValue);
    }

    public static void init(Context context) {
        // This flag limits initialization and migration to once per process, but AppInitializer's
        // init runs on every call.
        if (!initialized) {
            if (TextUtils.isEmpty(com.tencent.mmkv.MMKV.getRootDir()))
                com.tencent.mmkv.MMKV.initialize(context);
            migrateLegacyData(context);
        }
        AppInitializer.getInstance().init();
        initialized = true;
    }

    public static void putBoolean(String key, boolean value) {
        getMMKV().putBoolean(key, value);
    }

    public static void putFloat(String key, float value) {
        getMMKV().putFloat(key, value);
    }

    public static void putInt(String key, int value) {
        getMMKV().putInt(key, value);
    }

    public static void putLong(String key, long value) {
        getMMKV().putLong(key, value);
    }

    public static void putString(String key, String value) {
        getMMKV().putString(key, value);
    }

    public static void remove(String key) {
        getMMKV().remove(key);
    }
}
