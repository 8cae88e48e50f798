/*
 * Builds a path string from an asset key, an asset file name and a directory segment. The segment
 * comes from cachedConfigDir, from an encrypted config asset, or from the default that loadConfig
 * picks. loadRemoteConfig finds that asset by hashing a stored key, Base64-decodes it into JSON,
 * and AES-decrypts one JSON field with a key derived from another field and the stored key. All
 * state is static: fetchConfig sets appContext, which readAsset, hasAsset and getStoredKey depend
 * on, so fetchConfig must run before them.
 */
package app.asset.loader;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class RemoteConfig {

    /**
     * Null until fetchConfig runs; readAsset and hasAsset catch the resulting exception and return
     * empty or false.
     */
    public static Context appContext;
    /**
     * Default directory segment; loadConfig overwrites it, and so does fetchConfig whenever
     * cachedConfigDir is non-empty.
     */
    public static String configDir = StringDecoder.decrypt2(new byte[]{}, 167);

    /**
     * When non-empty, fetchConfig copies it into configDir and skips loadRemoteConfig; the shown
     * code never assigns it elsewhere.
     */
    public static String cachedConfigDir = "";

    // Return values are unused.
    static {
        XorStringDecoder.decodeXor(new byte[]{}, 125);
        XorStringDecoder.decodeXor(new byte[]{}, 189);
        StringDecoder.decrypt2(new byte[]{}, 36);
    }

    /**
     * The isTest choice is lost if cachedConfigDir is non-empty, because fetchConfig then replaces
     * configDir.
     */
    public static String loadConfig(Context context, boolean isTest, String asset_file_key, String asset_file_name) {
        if (isTest) {
            configDir = XorStringDecoder.decodeXor(new byte[]{}, 244);
        } else {
            configDir = StringDecoder.decrypt2(new byte[]{}, 126);
        }
        return fetchConfig(context, asset_file_key, asset_file_name);
    }

    /**
     * Reads the asset into one buffer sized by available(), decoding with a charset name from
     * StringDecoder; any exception is printed and yields an empty string.
     */
    public static String readAsset(String fileName) {
        String result = "";
        try {
            InputStream asset = appContext.getAssets().open(fileName);
            byte[] bytes = new byte[asset.available()];
            asset.read(bytes);
            result = new String(bytes, StringDecoder.decrypt2(new byte[]{}, 119));
            asset.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // Undoes a chained XOR in place; the first byte is XORed with the seed.
    public static byte[] xorDecode(byte[] input, Integer seed) {
        // The loop runs from the end, so each byte is XORed with its still-encoded predecessor;
        // the input array itself is changed and returned. Example: {5, 7} with seed 1 gives 7^5=2,
        // then 5^1=4, so {4, 2}.
        if (input.length == 0) return input;
        byte[] output = input;
        for (int i = output.length - 1; i > 0; i--) {
            output[i] = (byte) (output[i] ^ output[i - 1]);
        }
        output[0] = (byte) (output[0] ^ seed);
        return output;
    }

    /**
     * Looks only at root-level asset names and compares them with the trimmed argument; a listing
     * failure or a null appContext gives false.
     */
    public static boolean hasAsset(String asset) {
        boolean found = false;
        AssetManager assetMng = appContext.getAssets();
        try {
            String[] ss = assetMng.list("");
            for (int i = 0; i < ss.length; i++) {
                if (ss[i].equals(asset.trim())) {
                    found = true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            found = false;
        } catch (Exception e2) {
            found = false;
        }
        return found;
    }

    /**
     * Tries one meta-data name, then a second built from two decoded parts, and falls back to a
     * constant if both are empty; loadRemoteConfig calls it twice per load.
     */
    public static String getStoredKey() {
        String api_key = DeviceInfo.getMetaData(appContext, XorStringDecoder.decodeXor(new byte[]{}, 118));
        if (TextUtils.isEmpty(api_key)) {
            api_key = DeviceInfo.getMetaData(appContext, new String(xorDecode(new byte[]{}, 112)) + StringDecoder.decrypt2(new byte[]{}, 124));
        }
        return TextUtils.isEmpty(api_key) ? StringDecoder.decrypt2(new byte[]{}, 204) : api_key;
    }

    public static String fetchConfig(Context context, String asset_file_key, String asset_file_name) {
        appContext = context;

        // Without a key no path is built, and appContext is already set.
        if (TextUtils.isEmpty(asset_file_key)) {
            Log.d(StringDecoder.decrypt2(new byte[]{}, 23), StringDecoder.decrypt2(new byte[]{}, 209));
            return "";
        }
        String config_name = "";
        if (!TextUtils.isEmpty(cachedConfigDir)) {
            configDir = cachedConfigDir;
        } else {
            // Runs only when no cached segment exists; with a cached one, config_name stays empty
            // and the first path shape below uses configDir.
            config_name = loadRemoteConfig();
        }
        Log.d(XorStringDecoder.decodeXor(new byte[]{}, 112), StringDecoder.decrypt2(new byte[]{}, 90) + config_name);
        // A non-empty file name that lacks one decoded prefix gets a decoded prefix added, so it
        // is never empty here unless it was empty to begin with.
        if (!TextUtils.isEmpty(asset_file_name) && !asset_file_name.startsWith(StringDecoder.decrypt2(new byte[]{}, 94))) {
            asset_file_name = XorStringDecoder.decodeXor(new byte[]{}, 199) + asset_file_name;
        }
        if (!asset_file_key.endsWith(StringDecoder.decrypt2(new byte[]{}, 149))) {
            asset_file_key = asset_file_key + StringDecoder.decrypt2(new byte[]{}, 250);
        }
        String path = "";

        if (TextUtils.isEmpty(config_name)) {
            path = XorStringDecoder.decodeXor(new byte[]{}, 112) + asset_file_key + configDir + asset_file_name;
        } else if (config_name.endsWith(StringDecoder.decrypt2(new byte[]{}, 77))) {
            path = XorStringDecoder.decodeXor(new byte[]{}, 40) + asset_file_key + config_name
                    + (TextUtils.isEmpty(asset_file_name) ? "" : asset_file_name.substring(1, asset_file_name.length()));
        } else {
            path = XorStringDecoder.decodeXor(new byte[]{}, 44) + asset_file_key + config_name + asset_file_name;
        }

        Log.d(StringDecoder.decrypt2(new byte[]{}, 177), StringDecoder.decrypt2(new byte[]{}, 28) + path);
        return path;
    }

    public static String loadRemoteConfig() {
        // The asset name is a digest of the stored key plus a fixed suffix, so each stored key
        // maps to its own asset.
        String key_file = HashUtils.digestString(getStoredKey() + StringDecoder.decrypt2(new byte[]{}, 40));

        Log.d(StringDecoder.decrypt2(new byte[]{}, 151), StringDecoder.decrypt2(new byte[]{}, 217));
        Log.d(StringDecoder.decrypt2(new byte[]{}, 100), StringDecoder.decrypt2(new byte[]{}, 127) + key_file);

        if (!hasAsset(key_file)) {
            Log.d(XorStringDecoder.decodeXor(new byte[]{}, 70), XorStringDecoder.decodeXor(new byte[]{}, 217));
            return "";
        }
        Log.d(XorStringDecoder.decodeXor(new byte[]{}, 29), XorStringDecoder.decodeXor(new byte[]{}, 204));
        String config_file = readAsset(key_file);
        // Because ByteStringCodec returns an empty string rather than null, this one emptiness
        // check covers a failed Base64 decode.
        String enc_config = ByteStringCodec.decodeString(config_file);
        if (TextUtils.isEmpty(enc_config)) {
            Log.d(StringDecoder.decrypt2(new byte[]{}, 22), StringDecoder.decrypt2(new byte[]{}, 51));
            return "";
        }

        try {
            JSONObject json = new JSONObject(enc_config);
            // The AES key is a digest of one JSON field, a separator and the stored key; a missing
            // field becomes an empty string, and any parse or decrypt exception returns "".
            return AesCipher.decryptFromBase64(json.optString(XorStringDecoder.decodeXor(new byte[]{}, 106), ""), HashUtils.digestString(json.optString(XorStringDecoder.decodeXor(new byte[]{}, 116), "") + XorStringDecoder.decodeXor(new byte[]{}, 115) + getStoredKey()));
        } catch (Exception e) {
            Log.d(XorStringDecoder.decodeXor(new byte[]{}, 246), XorStringDecoder.decodeXor(new byte[]{}, 219));
            e.printStackTrace();
            return "";
        }
    }

}
