/*
 * Loads a JSON configuration, either from a bundled asset or from the text of an element inside an
 * XML file in the app's files directory, and parses it into lists of groups (each holding items),
 * settings and rules, plus an enable flag. load tries the asset first and keeps it if it parsed
 * and is enabled; otherwise it tries the files-directory copy and falls back to the asset result.
 * fromJson creates an instance and runs parseConfig, which fills the three lists through
 * parseGroups, parseSettings and parseRules. Lookups go through findItem, which matches a group by
 * name and then an item inside it by label, both ignoring case. The static extraJson is shared by
 * every instance and overwritten by whichever parse last finds the nested additional object.
 */
package app.config.remote;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import app.asset.loader.JsonHelper;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class RemoteConfig {

    /**
     * Shared across all instances; starts empty and is replaced by parseConfig when the root holds
     * a non-empty nested JSON string.
     */
    public static String extraJson = "";
    /**
     * Set only by fromJson after a successful parse, so it stays null on instances built any other
     * way.
     */
    public String source;
    @NonNull
    public final GroupList groups = new GroupList();
    @NonNull
    public final SettingList settings = new SettingList();
    @NonNull
    public final RuleList rules = new RuleList();
    /**
     * Stays false unless parseConfig finds the flag with an integer value of exactly 1; load uses
     * it to decide whether the asset config wins outright.
     */
    public boolean enable = false;

    public RemoteConfig() {
        StringDecoder.decode(new byte[]{}, 129);
    }

    /**
     * Builds the path from getFilesDir plus a fixed file name, parses the file as an XML DOM and
     * returns the text of the first element with the wanted tag. Any failure is swallowed and
     * gives null, including a missing file, malformed XML or no such element.
     */
    public static String loadFromFilesDir(@NonNull Context context) {
        final String pathDownloaded = context.getFilesDir().getAbsolutePath() + File.separator
                + StringDecoder.decode(new byte[]{}, 12);
        File fileDownloaded = new File(pathDownloaded);
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

        try {
            FileInputStream downloadedInputStream = new FileInputStream(fileDownloaded);
            // Only the first matching element is read
            Element element = (Element) dbf.newDocumentBuilder().parse(downloadedInputStream).getDocumentElement()
                    .getElementsByTagName(StringDecryptor.decrypt(new byte[]{}, 249)).item(0);
            if (element != null)
                return element.getTextContent();
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Checks the root asset listing for an exact name match before opening, so an absent asset
     * returns null without an exception. The whole asset is read in one read of available() bytes
     * and decoded as UTF-8; an IOException is printed and also gives null.
     */
    @Nullable
    public static String readFromAssets(@NonNull Context context) {
        final String pathKtest = StringDecryptor.decrypt(new byte[]{}, 54);
        boolean exist = false;
        try {
            final String[] list = context.getAssets().list("");

            if (list != null) {
                for (String fileName : list) {
                    if (fileName.equals(pathKtest)) {
                        exist = true;
                        break;
                    }
                }
            }

            if (exist) {
                final InputStream inputStream = context.getAssets().open(pathKtest);
                int size = inputStream.available();
                byte[] buffer = new byte[size];
                inputStream.read(buffer);
                inputStream.close();
                String ret;
                ret = new String(buffer, StandardCharsets.UTF_8);
                return ret;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Empty or null input returns null before any instance is made. A config whose parseConfig
     * returns false is discarded entirely, even if some lists were filled.
     */
    @Nullable
    public static RemoteConfig fromJson(String json) {

        if (TextUtils.isEmpty(json))
            return null;

        RemoteConfig remoteConfig = new RemoteConfig();
        if (remoteConfig.parseConfig(json)) {
            remoteConfig.source = json;
            return remoteConfig;
        }


        return null;
    }

    /**
     * Example: the asset parses but enable is 0, so the files-directory copy is tried; if it
     * parses it is returned, otherwise the asset config (still disabled) is returned. Null comes
     * back only when neither source parses.
     */
    @Nullable
    public static RemoteConfig load(@NonNull Context context) {
        RemoteConfig remoteConfig;

        String json = readFromAssets(context); // Try to get runtime config from assets first
        remoteConfig = fromJson(json);

        if (remoteConfig != null && remoteConfig.enable)
            return remoteConfig;


        json = loadFromFilesDir(context); // Otherwise, try to get config from files directory.
        RemoteConfig downloadedConfig = fromJson(json);

        return downloadedConfig != null ? downloadedConfig : remoteConfig;
    }

    /**
     * Clears the list first so a second parse replaces earlier groups. Groups whose parse returns
     * false are dropped and a non-object entry is logged and skipped. The result reflects the
     * input length, not how many were kept: two rejected entries still give true, an empty array
     * gives false.
     */
    public final boolean parseGroups(@NonNull JSONArray jsonGroups) {
        this.groups.clear();
        for (int i = 0; i < jsonGroups.length(); ++i) {
            try {
                Group group = new Group();
                if (group.parse(jsonGroups.getJSONObject(i))) {
                    this.groups.add(group);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonGroups.length() > 0;
    }

    /**
     * Both names must be non-empty. Group names are compared in lower case and the first matching
     * group decides: its item search result is returned even when null, and later groups with the
     * same name are not consulted.
     */
    @Nullable
    public Item findItem(final String scriptRunName, final String updateScriptName) {
        if (groups.size() > 0) {
            if (!TextUtils.isEmpty(scriptRunName) && !TextUtils.isEmpty(updateScriptName)) {
                for (int i = 0; i < groups.size(); ++i) {
                    if (groups.get(i) != null && Group.getName(groups.get(i)).toLowerCase().equals(scriptRunName.toLowerCase())) {
                        return groups.get(i).findItem(updateScriptName);
                    }
                }
            }
        }


        return null;
    }

    @Nullable
    public String getSource() {
        return source;
    }

    @NonNull
    public GroupList getGroups() {
        return groups;
    }

    /**
     * Same clear-then-fill pattern as parseGroups; since Rule.parse always returns true, each
     * element that is a JSON object is kept.
     */
    public final boolean parseRules(@NonNull JSONArray jsonGroups) {
        this.rules.clear();
        for (int i = 0; i < jsonGroups.length(); ++i) {
            try {
                Rule rule = new Rule();
                if (rule.parse(jsonGroups.getJSONObject(i))) {
                    this.rules.add(rule);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonGroups.length() > 0;
    }

    public String getExtraJson() {
        return extraJson;
    }

    /**
     * Since Setting.parse always returns true, every element that is a JSON object is added; the
     * result is true whenever the array is non-empty.
     */
    public final boolean parseSettings(JSONArray jsonData) {
        settings.clear();
        for (int i = 0; i < jsonData.length(); ++i) {
            try {
                Setting setting = new Setting();
                if (setting.parse(jsonData.getJSONObject(i))) {
                    settings.add(setting);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonData.length() > 0;
    }

    /**
     * Each section is optional in the root, but the result is true only when all three arrays were
     * present and non-empty. The result is computed after the catch, so a JSONException stops the
     * remaining steps but keeps whatever lists and flags were already set.
     */
    public final boolean parseConfig(final String json) {
        boolean groupOk = false;
        boolean settingsOk = false;
        boolean rulesOk = false;


        try {
            JSONObject jsonRoot = new JSONObject(json);

            if (jsonRoot.has(StringDecryptor.decrypt(new byte[]{}, 213)))
                groupOk = parseGroups(jsonRoot.getJSONArray(StringDecoder.decode(new byte[]{}, 211)));

            if (jsonRoot.has(StringDecoder.decode(new byte[]{}, 85)))
                settingsOk = parseSettings(jsonRoot.getJSONArray(StringDecoder.decode(new byte[]{}, 150)));


            if (jsonRoot.has(StringDecryptor.decrypt(new byte[]{}, 214)))
                rulesOk = parseRules(jsonRoot.getJSONArray(StringDecryptor.decrypt(new byte[]{}, 219)));

            // Any integer other than 1 sets enable to false rather than leaving it unchanged.
            if (jsonRoot.has(StringDecryptor.decrypt(new byte[]{}, 108)))
                enable = jsonRoot.getInt(StringDecoder.decode(new byte[]{}, 85)) == 1;

            if (jsonRoot.has(StringDecoder.decode(new byte[]{}, 65)))
                jsonRoot.getString(StringDecoder.decode(new byte[]{}, 140));
            if (jsonRoot.has(StringDecryptor.decrypt(new byte[]{}, 195)))
                jsonRoot.getString(StringDecryptor.decrypt(new byte[]{}, 131));
            if (jsonRoot.has(StringDecoder.decode(new byte[]{}, 231)))
                jsonRoot.getString(StringDecryptor.decrypt(new byte[]{}, 255));

            // The value is a JSON string holding a second object; when non-empty it is parsed and
            // one field copied into extraJson, with optString giving an empty string if that field
            // is absent. An empty value leaves extraJson as it was.
            if (jsonRoot.has(StringDecryptor.decrypt(new byte[]{}, 203))) {
                String additional = jsonRoot.getString(StringDecryptor.decrypt(new byte[]{}, 1));

                if (!TextUtils.isEmpty(additional)) {
                    jsonRoot = new JSONObject(additional);
                    extraJson = jsonRoot.optString(StringDecoder.decode(new byte[]{}, 126));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return groupOk && settingsOk && rulesOk;
    }

    /**
     * One entry of the settings list; parse fills the typed fields and mirrors them as strings in
     * params.
     */
    public static class Setting {
        public String label;

        public String name;

        public String value;

        /**
         * Defaults to 100 when the key is missing.
         */
        public int weight;

        /**
         * Null unless the tag string is non-empty, in which case it holds the split pieces.
         */
        public String[] tags = null;

        public final HashMap<String, String> params = new HashMap<>();

        /**
         * Null unless the setting has a mapping object; becomes an empty map if that object cannot
         * be read.
         */
        public HashMap<String, String> mapping = null;

        /**
         * Always returns true; errors while reading the mapping are only logged.
         */
        public boolean parse(@NonNull JSONObject jsonSetting) {
            label = JsonHelper.getString(jsonSetting, StringDecryptor.decrypt(new byte[]{}, 210), "");
            name = JsonHelper.getString(jsonSetting, StringDecryptor.decrypt(new byte[]{}, 15), "");
            value = JsonHelper.getString(jsonSetting, StringDecoder.decode(new byte[]{}, 210), "");
            weight = JsonHelper.getInt(jsonSetting, StringDecoder.decode(new byte[]{}, 17), 100);
            String strTags = JsonHelper.getString(jsonSetting, StringDecoder.decode(new byte[]{}, 144), "");

            if (!TextUtils.isEmpty(strTags))
                tags = strTags.split(StringDecoder.decode(new byte[]{}, 163));


            params.put(StringDecryptor.decrypt(new byte[]{}, 97), label);
            params.put(StringDecoder.decode(new byte[]{}, 89), name);
            params.put(StringDecoder.decode(new byte[]{}, 105), value);

            params.put(StringDecoder.decode(new byte[]{}, 147), "" + weight);

            // Joins the tags back into one string by appending each tag followed by the separator,
            // then trims one character from the end.
            if (tags != null) {
                String mergedTags = "";
                for (String tag : tags) {
                    mergedTags = mergedTags + tag;
                    mergedTags = mergedTags + StringDecryptor.decrypt(new byte[]{}, 138);
                }

                // Drop the trailing separator
                mergedTags = mergedTags.substring(0, mergedTags.length() - 1);
                params.put(StringDecryptor.decrypt(new byte[]{}, 5), mergedTags);
            }

            // Each key and value in the nested object goes into both mapping and params. Because
            // these puts come after the fixed ones, a mapping key equal to a fixed param key
            // overwrites that value.
            if (jsonSetting.has(StringDecryptor.decrypt(new byte[]{}, 174))) {
                try {
                    mapping = new HashMap<>();
                    jsonSetting = jsonSetting.getJSONObject(StringDecoder.decode(new byte[]{}, 221));
                    JSONArray jsonKeys = jsonSetting.names();
                    if (jsonKeys != null) {
                        for (int i = 0; i < jsonKeys.length(); ++i) {

                            mapping.put(jsonKeys.getString(i), jsonSetting.getString(jsonKeys.getString(i)));

                            params.put(jsonKeys.getString(i), jsonSetting.getString(jsonKeys.getString(i)));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return true;
        }
    }

    /**
     * A named container of items; every item it parses carries the group name as its key.
     */
    public static class Group {
        public String name;

        public final ArrayList<Item> items;

        public Group() {
            items = new ArrayList<>();
        }

        public static String getName(@NonNull final Group g) {
            return g.name;
        }

        public ArrayList<Item> getItems() {
            return items;
        }

        /**
         * Returns true only when the items key exists. A malformed items array is logged but still
         * returns true, leaving a group with no items.
         */
        public boolean parse(JSONObject jsonGroup) {
            JSONArray jsonItems;

            name = JsonHelper.getString(jsonGroup, StringDecryptor.decrypt(new byte[]{}, 91), "");
            JsonHelper.getString(jsonGroup, StringDecryptor.decrypt(new byte[]{}, 60), "");
            JsonHelper.getString(jsonGroup, StringDecoder.decode(new byte[]{}, 42), "");

            if (jsonGroup.has(StringDecoder.decode(new byte[]{}, 228))) {
                try {
                    jsonItems = jsonGroup.getJSONArray(StringDecryptor.decrypt(new byte[]{}, 123));
                    parseItems(jsonItems);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return true;
            }

            return false;
        }

        /**
         * Linear scan comparing labels while ignoring case; the first match wins.
         */
        @Nullable
        public Item findItem(String updateScriptName) {
            if (this.items.size() > 0) {
                for (int i = 0; i < this.items.size(); ++i) {
                    Item item = items.get(i);
                    if (Item.labelOf(item).equalsIgnoreCase(updateScriptName))
                        return item;
                }
            }
            return null;
        }

        /**
         * Appends without clearing. Item keys come from name, so name must already be parsed,
         * which parse does before calling this.
         */
        public void parseItems(JSONArray jsonItems) {
            for (int i = 0; i < jsonItems.length(); ++i) {
                try {
                    Item item = new Item();
                    Item.assignKey(item, this.name);
                    if (item.parse(jsonItems.getJSONObject(i))) {
                        items.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static class Item {

        public String title;

        public int order;

        public String key;

        public String url;

        public String value;

        public String label;

        public static String labelOf(Item item) {
            return item.label;
        }

        /**
         * Returns the key it was given unchanged.
         */
        public static String assignKey(Item item, String key) {
            item.key = key;
            return key;
        }

        public int getOrder() {
            return this.order;
        }

        public String getKey() {
            return this.key;
        }

        public String getTitle() {
            return this.title;
        }

        /**
         * Missing strings default to empty and order to -1; always returns true, so every object
         * entry becomes an item.
         */
        public boolean parse(JSONObject jsonItem) {

            label = JsonHelper.getString(jsonItem, StringDecryptor.decrypt(new byte[]{}, 113), "");
            value = JsonHelper.getString(jsonItem, StringDecryptor.decrypt(new byte[]{}, 43), "");
            JsonHelper.getString(jsonItem, StringDecoder.decode(new byte[]{}, 201), "");
            title = JsonHelper.getString(jsonItem, StringDecryptor.decrypt(new byte[]{}, 27), "");
            JsonHelper.getInt(jsonItem, StringDecryptor.decrypt(new byte[]{}, 207), -1);
            order = JsonHelper.getInt(jsonItem, StringDecoder.decode(new byte[]{}, 117), -1);
            url = JsonHelper.getString(jsonItem, StringDecoder.decode(new byte[]{}, 118), "");

            return true;
        }

        public String getUrl() {
            return this.url;
        }

        public String getValue() {
            return this.value;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * Declared as an inner class, so each list is tied to its enclosing RemoteConfig instance.
     */
    public class SettingList extends ArrayList<Setting> {

    }

    public static class GroupList extends ArrayList<Group> {
    }

    public static class RuleList extends ArrayList<Rule> {
    }

    /**
     * Holds a list of names and an optional list of integer ids read from one rule object.
     */
    public static class Rule {
        public final ArrayList<Integer> ids = new ArrayList<>();
        public final ArrayList<String> names = new ArrayList<>();

        /**
         * The names array is required: if reading it throws, the ids are skipped as well, though
         * names added before the failure remain. Always returns true, so the rule is kept even
         * when empty.
         */
        public boolean parse(JSONObject jsonRule) {
            JSONArray jsonNames, jsonIds;

            JsonHelper.getString(jsonRule, StringDecoder.decode(new byte[]{}, 76), "");

            try {
                jsonNames = jsonRule.getJSONArray(StringDecryptor.decrypt(new byte[]{49, 55, 55, 97, 113, 81, 61, 61, 10}, 164));


                for (int i = 0; i < jsonNames.length(); ++i) {
                    names.add(jsonNames.getString(i));
                }
                // The ids array is optional and read only when its key exists.
                if (jsonRule.has(StringDecoder.decode(new byte[]{}, 252))) {
                    jsonIds = jsonRule.getJSONArray(StringDecryptor.decrypt(new byte[]{}, 1));

                    for (int i = 0; i < jsonIds.length(); ++i) {
                        ids.add(jsonIds.getInt(i));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }
    }
}
