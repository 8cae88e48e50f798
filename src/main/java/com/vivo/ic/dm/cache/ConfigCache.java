/*
 * Resolves string configuration values by key through a per-package chain of two sources. One
 * source imports a checksum-verified file into shared preferences and then reads values from
 * shared preferences; the other parses a JSON file directly. The process-wide singleton must
 * receive a Context through init before lookup returns anything but the caller's default. lookup
 * builds and memoizes the source list for each package on first use, then asks each available
 * source in order and takes the first non-empty value. Both sources reach readBytes and parseMap
 * through static bridge methods and keep their loaded data for the life of the singleton, so later
 * file changes are not picked up.
 */
package com.vivo.ic.dm.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigCache {
    private static final String EMPTY_VALUE = null;

    /**
     * Each name and key below is decoded once when the class loads, so every source and every
     * lookup shares the same strings.
     */
    private static final String TAG = StringDecoder.decrypt(new byte[]{}, 87),

            prefixKey = XorStringDecoder.decodeXor(new byte[]{}, 136),

            fileSuffix = StringDecoder.decrypt(new byte[]{}, 78),

            prefsName = XorStringDecoder.decodeXor(new byte[]{}, 12),

            defaultKey = XorStringDecoder.decodeXor(new byte[]{}, 185),

            versionKey = StringDecoder.decrypt(new byte[]{}, 125),

            crcFormat = StringDecoder.decrypt(new byte[]{}, 22),

            valueKey = StringDecoder.decrypt(new byte[]{}, 69);

    /**
     * Maps a package name to its ordered source list; it is created lazily in lookup and only
     * touched under lookup's lock.
     */
    private Map<String, List<Source>> sourcesByPackage;
    /**
     * Holds the application context from init; it stays null until init gets a non-null context,
     * and until then lookup returns the default.
     */
    private Context context;

    private ConfigCache() {}

    private static ConfigCache instance;

    /**
     * Creates the instance lazily and checks again inside the class lock, so two racing first
     * callers end up with the same object.
     */
    public static ConfigCache getInstance() {
        if (instance == null) {
            synchronized (ConfigCache.class) {
                if (instance == null) {
                    instance = new ConfigCache();
                }
            }
        }
        return instance;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * A null context is logged and ignored, which leaves any earlier context in place. Sources
     * that were already built read the context through getContext on every use, so a later init is
     * seen by them too.
     */
    public void init(Context ctx) {
        if (ctx == null) {
            Log.e(TAG, XorStringDecoder.decodeXor(new byte[]{}, 6));
            return;
        }
        this.context = ctx.getApplicationContext();
    }

    /**
     * Delegates with a fixed package name decoded from a constant instead of the caller's package.
     */
    public String get(String key, String defaultValue) {
        return lookup(key, defaultValue, StringDecoder.decrypt(new byte[]{}, 83));
    }

    /**
     * Looks up the value for key in the sources of srcPkg (the context package when srcPkg is
     * null) and returns defaultValue when no source has a non-empty value.
     */
    public synchronized String lookup(String key, String defaultValue, String srcPkg) {
        if (context == null) {
            Log.e(TAG, XorStringDecoder.decodeXor(new byte[]{}, 99));
            return defaultValue;
        }
        if (TextUtils.isEmpty(key)) {
            Log.e(TAG, StringDecoder.decrypt(new byte[]{}, 211));
            return defaultValue;
        }
        // The package name is the memo key, so each distinct srcPkg gets its own pair of sources
        // with its own loaded state.
        if (srcPkg == null) srcPkg = context.getPackageName();
        if (sourcesByPackage == null) {
            sourcesByPackage = new HashMap<>();
        }
        Log.d(TAG, StringDecoder.decrypt(new byte[]{}, 3) + sourcesByPackage.size());
        List<Source> sources = sourcesByPackage.get(srcPkg);
        // Order matters: the preferences source is asked first, and the file source is consulted
        // only when the preferences give an empty value.
        if (sources == null) {
            sources = new ArrayList<>();
            sources.add(new PrefsSource(srcPkg));
            sources.add(new FileSource(srcPkg));
            sourcesByPackage.put(srcPkg, sources);
        }
        String rst = lookupIn(key, sources);

        // lookupIn returns an empty string on a miss. For example, a key absent from both sources
        // gives "" here, and the caller then gets defaultValue.
        if (TextUtils.isEmpty(rst) || "".equals(rst)) {
            return defaultValue;
        }
        return rst;
    }

    /**
     * Sources reporting unavailable are skipped, and the loop stops at the first non-empty value.
     * A miss comes back as an empty string rather than null.
     */
    private String lookupIn(String key, List<Source> sources) {
        String r = null;
        for (Source s : sources) {
            if (!s.isAvailable()) {
                continue;
            }
            r = s.getValue(key);
            if (!TextUtils.isEmpty(r)) {
                break;
            }
        }
        if (TextUtils.isEmpty(r)) {
            return "";
        }
        return r;
    }

    /**
     * Decodes the bytes with a named charset, trims them and parses one JSON object. It returns
     * null when the required array member is absent. Each array element must be an object with
     * both string fields, because a missing field throws JSONException and abandons the whole
     * parse. Entries with an empty key or value are dropped, and a later duplicate key overwrites
     * an earlier one.
     */
    private Map<String, String> parseMap(byte[] content)
            throws UnsupportedEncodingException, JSONException {
        JSONObject jsonObj =
                new JSONObject(
                                new String(
                                                content,
                                                XorStringDecoder.decodeXor(new byte[]{}, 61))
                                        .trim());
        if (!jsonObj.has(StringDecoder.decrypt(new byte[]{}, 161))) return null;
        JSONArray arr = jsonObj.getJSONArray(XorStringDecoder.decodeXor(new byte[]{}, 87));
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject item = arr.getJSONObject(i);
            String k = item.getString(XorStringDecoder.decodeXor(new byte[]{}, 39));
            String v = item.getString(XorStringDecoder.decodeXor(new byte[]{}, 105));
            if (!TextUtils.isEmpty(k) && !TextUtils.isEmpty(v)) m.put(k, v);
        }
        return m;
    }

    /**
     * Reads the whole file into memory in 1 KB chunks. Any exception, such as a missing or
     * unreadable file, is logged and yields null, which callers treat as no data. Both streams are
     * closed in finally whether or not the read succeeded.
     */
    private byte[] readBytes(File file) {
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        try {
            fis = new FileInputStream(file);
            byte[] buff = new byte[1024];
            bos = new ByteArrayOutputStream(1024);
            int len;
            while ((len = fis.read(buff)) != -1) {
                bos.write(buff, 0, len);
            }
            byte[] r = bos.toByteArray();
            return r;
        } catch (Exception e) {
            Log.e(TAG, XorStringDecoder.decodeXor(new byte[]{}, 11), e);
        } finally {
            if (fis != null)
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (bos != null)
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return null;
    }

    /**
     * lookupIn calls isAvailable before getValue, and it treats an empty or null result from
     * getValue as a miss.
     */
    public interface Source {
        boolean isAvailable();

        String getValue(String key);
    }

    /**
     * Declared as an inner, non-static class, so each source holds its ConfigCache and reaches the
     * context and helpers through it.
     */
    public abstract class BaseSource implements Source {
        public String packageName;

        public BaseSource(String pkg) {
            this.packageName = pkg;
        }
    }

    public class PrefsSource extends BaseSource implements Source {

        // A config file is named '<crc><package name>'; its entries are copied into the
        // shared preferences once, and the crc part is stored so an unchanged file is skipped.
        public PrefsSource(String packageName) {
            super(packageName);
        }

        /**
         * This flag is set before any work in syncFromFile, so the import is attempted only once
         * per source, even when it fails partway.
         */
        private boolean loaded = false;

        private void syncFromFile() {
            if (loaded) {
                return;
            }
            loaded = true;
            File dir = new File(StringDecoder.decrypt(new byte[]{}, 76));
            File targetFile = null;
            // Takes the first file whose path ends with the package name. File.listFiles gives no
            // guaranteed order, so when several names match, which one is used is not defined.
            if (dir.exists()) {
                File[] files =
                        dir.listFiles(
                                new FileFilter() {
                                    @Override
                                    public boolean accept(File file) {
                                        if (file == null) {
                                            return false;
                                        }
                                        String path = file.getPath();
                                        if (!TextUtils.isEmpty(path)
                                                && path.endsWith(PrefsSource.this.packageName)) {
                                            return true;
                                        }
                                        return false;
                                    }
                                });
                if (files != null && files.length > 0) {
                    targetFile = files[0];
                }
            }
            if (targetFile == null || !targetFile.exists()) {
                return;
            }
            String fileName = targetFile.getName();
            int fileStartIndex = fileName.lastIndexOf(packageName);
            // An index of 0 means the name is just the package name with no prefix, so it is
            // rejected. For example, with the name 'ABCcom.example.app' and that package, the
            // index is 3 and the prefix is 'ABC'.
            if (fileStartIndex <= 0) {
                return;
            }
            try {
                SharedPreferences prefs =
                        ConfigCache.getContext(ConfigCache.this)
                                .getSharedPreferences(
                                        XorStringDecoder.decodeXor(new byte[]{}, 106),
                                        Context.MODE_PRIVATE);
                String con = fileName.substring(0, fileStartIndex);
                // The prefix is compared with the value stored after the last successful import;
                // an equal value means the same file was already imported, so reading it is
                // skipped.
                String r = prefs.getString(StringDecoder.decrypt(new byte[]{}, 148) + packageName, "");
                if (r.equals(con)) {
                    Log.i(ConfigCache.getTag(), XorStringDecoder.decodeXor(new byte[]{}, 206));
                    return;
                }
                byte[] valueBytes = ConfigCache.readFile(ConfigCache.this, targetFile);
                if (valueBytes == null) {
                    Log.e(ConfigCache.getTag(), XorStringDecoder.decodeXor(new byte[]{}, 168));
                    return;
                }

                // The CRC32 of the file contents, formatted with a decoded pattern, must equal the
                // name prefix exactly; any mismatch rejects the file.
                CRC32 crc = new CRC32();
                crc.update(valueBytes);
                String crcValueStr =
                        String.format(XorStringDecoder.decodeXor(new byte[]{}, 76), crc.getValue());
                if (!con.equals(crcValueStr)) {
                    Log.e(ConfigCache.getTag(), StringDecoder.decrypt(new byte[]{}, 114));
                    return;
                }
                Map map = ConfigCache.parseConfig(ConfigCache.this, valueBytes);
                // Only a non-empty map is written. The marker and the entries go through one
                // editor and one commit. Keys from an earlier import that the new file lacks are
                // not removed.
                if (map != null && map.size() > 0) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(
                            XorStringDecoder.decodeXor(new byte[]{}, 89) + packageName,
                            crcValueStr);
                    for (Object o : map.entrySet()) {
                        Map.Entry e = (Map.Entry) o;
                        editor.putString((String) e.getKey(), (String) e.getValue());
                    }
                    if (!editor.commit()) {
                        Log.e(ConfigCache.getTag(), StringDecoder.decrypt(new byte[]{}, 10));
                    }
                }
            } catch (Exception e) {
                Log.e(ConfigCache.getTag(), XorStringDecoder.decodeXor(new byte[]{}, 16), e);
            }
        }

        /**
         * This snapshot is taken on the first getValue and never refreshed, so later writes to the
         * preferences are not seen by this source.
         */
        private Map<String, ?> cache;

        @Override
        public boolean isAvailable() {
            syncFromFile();
            return true;
        }

        @Override
        public String getValue(String key) {
            SharedPreferences prefs =
                    ConfigCache.getContext(ConfigCache.this)
                            .getSharedPreferences(
                                    XorStringDecoder.decodeXor(new byte[]{}, 231),
                                    Context.MODE_PRIVATE);
            if (cache == null) {
                cache = prefs.getAll();
            }
            Object o = cache.get(key);
            if (o == null) {
                return "";
            }
            // Non-string preference values such as numbers, booleans or sets are treated as
            // missing.
            if (o instanceof String) {
                return (String) o;
            }
            return "";
        }
    }

    /**
     * Lets the inner sources reach the context; it returns null before init, a case that lookup
     * guards against.
     */
    public static Context getContext(ConfigCache configCache) {
        return configCache.context;
    }

    public class FileSource extends BaseSource implements Source {

        public FileSource(String packageName) {
            super(packageName);
        }

        /**
         * Null until the first load. After that it is non-null even when loading failed, which
         * stops retries and keeps isAvailable true.
         */
        private Map<String, String> entries;

        private void load() {
            if (entries == null) {
                entries = new HashMap<>();
                File configF = new File(StringDecoder.decrypt(new byte[]{}, 110) + packageName);
                byte[] valueBytes = ConfigCache.readFile(ConfigCache.this, configF);
                if (valueBytes == null) {
                    Log.e(ConfigCache.getTag(), StringDecoder.decrypt(new byte[]{}, 54));
                    return;
                }
                try {
                    Map map = ConfigCache.parseConfig(ConfigCache.this, valueBytes);
                    // The map is copied only after a full successful parse, so a missing member or
                    // a parse error leaves entries empty.
                    if (map == null) return;
                    entries.putAll(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Available once a load has been attempted, or while a file with this package suffix
         * exists under the decoded path prefix.
         */
        @Override
        public boolean isAvailable() {
            return entries != null
                    || new File(StringDecoder.decrypt(new byte[]{}, 13) + packageName).exists();
        }

        @Override
        public String getValue(String key) {
            load();
            String v = entries.get(key);
            return TextUtils.isEmpty(v) ? "" : v;
        }
    }

    /**
     * Static bridge that lets the inner sources call the private reader; it returns null on any
     * read failure.
     */
    public static byte[] readFile(ConfigCache configCache, File targetFile) {
        return configCache.readBytes(targetFile);
    }

    /**
     * Static bridge to the private parser; it returns a raw Map, or null when the required member
     * is missing, and passes parse errors on.
     */
    public static Map parseConfig(ConfigCache configCache, byte[] valueBytes) throws UnsupportedEncodingException, JSONException {
        return configCache.parseMap(valueBytes);
    }
}
