/*
 * Loads a Base64-encoded text config chosen by the app's channel and parses it into a flat key map
 * and per-key sections, held by a lazily created singleton. The constructor hashes the channel
 * into a nested path, reads that file through ConfigLoader, decodes it, and parses it line by
 * line. resolveKey, getValueOrKey and getSectionValue then look values up in the two maps. Lines
 * whose key carries a certain prefix are grouped under the last top-level key seen.
 */
package app.asset.loader;

import android.content.Context;
import android.text.TextUtils;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;

public class ConfigManager {

    public static ConfigManager instance;
    public final static String configPath = StringDecoder.decrypt2(new byte[]{}, 248);
    public HashMap<String, String> entries = new HashMap<String, String>();
    public HashMap<String, HashMap> sectionMap = new HashMap<String, HashMap>();
    /**
     * Set only when the decoded text is non-empty; otherwise both maps stay empty.
     */
    public boolean loaded = false;

    public ConfigManager(Context context) {
        Logger.log(configPath, StringDecoder.decrypt2(new byte[]{}, 162) + buildPathFromHash(ChannelUtils.getChannel(context)));
        String defaultDecodeString = loadConfigText(buildPathFromHash(ChannelUtils.getChannel(context)), context);
        byte[] decodeData = Base64Coder.decode(defaultDecodeString);
        defaultDecodeString = new String(decodeData);

        if (!TextUtils.isEmpty(defaultDecodeString)) {
            loaded = true;
            ByteArrayInputStream is = new ByteArrayInputStream(defaultDecodeString.getBytes(Charset.forName(XorStringDecoder.decodeXor(new byte[]{}, 6))));
            InputStreamReader reader = new InputStreamReader(is, Charset.forName(XorStringDecoder.decodeXor(new byte[]{}, 188)));
            BufferedReader bufferedReader = new BufferedReader(reader);

            // current subkey
            String subKey = "";

            try {
                // Over an in-memory stream, ready() stays true until all bytes are consumed, so
                // the loop reads every line.
                while (bufferedReader.ready()) {
                    String line = bufferedReader.readLine();
                    if (!TextUtils.isEmpty(line)) {
                        String[] values = line.split(XorStringDecoder.decodeXor(new byte[]{}, 87));

                        // Empty lines and lines that split into anything but exactly two parts are
                        // skipped; String.split treats the separator as a regex.
                        if (values == null || values.length != 2) {
                            continue;
                        }

                        // A prefixed key is stored in the section of the last top-level key, and
                        // that section is created on first use. Prefixed lines that come before
                        // any top-level key fall through and become top-level entries themselves.
                        if (values[0].startsWith(StringDecoder.decrypt2(new byte[]{}, 100)) && subKey != "") {

                            if (!sectionMap.containsKey(subKey)) {
                                HashMap<String, String> sectionEntries = new HashMap<String, String>();
                                sectionEntries.put(values[0], values[1]);
                                sectionMap.put(subKey, sectionEntries);
                            } else {
                                HashMap<String, String> sectionEntries = sectionMap.get(subKey);
                                sectionEntries.put(values[0], values[1]);
                            }

                            continue;
                        }

                        // Any other line starts a new section: its cleaned key becomes the current
                        // subKey, and its cleaned value goes into entries, replacing an earlier
                        // value for the same key.
                        subKey = values[0].replaceAll(XorStringDecoder.decodeXor(new byte[]{}, 149), "");
                        entries.put(subKey, values[1].replaceAll(StringDecoder.decrypt2(new byte[]{}, 176), ""));
                    }
                }

                Logger.log(configPath, StringDecoder.decrypt2(new byte[]{}, 80) + entries.size());
            } catch (IOException ignored) {

            }

        } else {
            Logger.log(configPath, XorStringDecoder.decodeXor(new byte[]{}, 225));
        }
    }


    public static String loadConfigText(String fileName, Context context) {
        if (context == null) {
            return "";
        }
        return ConfigLoader.readContent(context, fileName);
    }

    public static ConfigManager getInstance(Context context) {
        // The first caller's context decides which config is loaded; later calls return the same
        // instance whatever context they pass.
        if (instance == null) {
            instance = new ConfigManager(context);
        }

        return instance;
    }

    /**
     * With exact set, returns the stored value or else the key itself. Otherwise it scans the
     * entries whose key carries one marker, provided the requested key carries another. It splits
     * both keys on separators and returns the value of the first entry whose first two parts equal
     * the key's. HashMap order decides which entry wins when several match, and the key itself
     * comes back when none does.
     */
    public String resolveKey(String key, boolean exact) {
        Logger.log(StringDecoder.decrypt2(new byte[]{}, 19), StringDecoder.decrypt2(new byte[]{}, 99) + key + StringDecoder.decrypt2(new byte[]{}, 123) + exact);

        if (!exact) {
            for (String entryKey : entries.keySet()) {
                if (entryKey.contains(StringDecoder.decrypt2(new byte[]{}, 73))
                        && key.contains(StringDecoder.decrypt2(new byte[]{}, 100))) {

                    Logger.log(XorStringDecoder.decodeXor(new byte[]{}, 65), StringDecoder.decrypt2(new byte[]{}, 196) + entryKey);

                    String[] arr = key.split(XorStringDecoder.decodeXor(new byte[]{}, 41));
                    String[] entryArr = entryKey.split(XorStringDecoder.decodeXor(new byte[]{}, 255));

                    // Keys with fewer than two parts cannot be compared and are passed over.
                    if (arr.length < 2 || entryArr.length < 2) {
                        continue;
                    }

                    if (arr[0].equals(entryArr[0]) && arr[1].equals(entryArr[1])) {
                        return entries.get(entryKey);
                    }
                }
            }
        } else {
            if (entries.containsKey(key)) {
                return entries.get(key);
            }
        }
        return key;
    }

    /**
     * Returns the value of the first key in the named section that contains subKey as a substring.
     * Empty arguments, an unknown section or no match give an empty string. When several keys
     * match, HashMap order picks one.
     */
    public String getSectionValue(String key, String subKey) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(subKey)) {
            return "";
        }

        if (sectionMap.containsKey(key)) {
            HashMap<String, String> hash = sectionMap.get(key);

            for (String sectKey : hash.keySet()) {
                if (sectKey.contains(subKey)) {
                    return hash.get(sectKey);
                }
            }

        } else {
            return "";
        }

        return "";
    }

    /**
     * Splits the hex digest of input into its first character, its second character and the rest,
     * joined by the file separator; a digest starting "ab12" gives "a/b/12..." on Android. The
     * digest must be at least two characters long, or substring throws.
     */
    public final String buildPathFromHash(String input) {
        String hash = HashUtils.digestHex(input);
        String firstLevel = hash.substring(0, 1), secondLevel = hash.substring(1, 2), thirdLevel = hash.substring(2);

        StringBuilder builder = new StringBuilder();

        builder.append(firstLevel).append(File.separator);
        builder.append(secondLevel).append(File.separator);
        builder.append(thirdLevel);

        return builder.toString();
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public String getValueOrKey(String key) {
        // Exact lookup only; an absent key is returned unchanged.
        return this.entries.containsKey(key) ? entries.get(key) : key;
    }
}
