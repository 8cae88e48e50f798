/*
 * Keeps four identifier strings and a JSON array of item records in static fields, restores them
 * from KeyValueStore, updates them as events arrive and sends them with a usage event.
 * loadFromPrefs fills the fields from the store. handleEvent passes incoming events either to the
 * account update or to updateRecords, and both write non-empty values back to the store.
 * reportUsage gathers the non-empty fields and prunes dated records through removeExpiredEntries.
 * It then merges SettingsStore's cached parameters and hands the map to AnalyticsManager. All
 * state is static, so every instance and every static call shares the same fields.
 */
package app.analytics.tracking;

import android.os.Build;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.asset.loader.KeyValueStore;
import app.asset.loader.TimeUtils;
import app.asset.loader.Logger;
import app.cache.net.SettingsStore;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存上报的标识和记录列表，持久化后在上报使用情况时附带
 *
 */
public class ConfigManager {

    /**
     * The identifiers start empty, and reportUsage includes each one only when it is non-empty.
     */
    public static String accountId = "";
    public static String channelId = "";
    public static String gameId = "";
    public static String appId = "";
    /**
     * Stays null until loadFromPrefs parses stored JSON or updateRecords creates an array;
     * updateRecords may edit its JSONObject elements in place.
     */
    public static JSONArray records;
    /**
     * Set by the first removeExpiredEntries call that sees a nonzero clock, so later calls in the
     * same process skip pruning even if new records arrive.
     */
    public static boolean expiryChecked;

    public static ConfigManager instance = null;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * 清除过期信息
     */
    public static void removeExpiredEntries() {
        // A zero time from TimeUtils counts as an unknown clock, and the flag is left unset in
        // that case so a later call can retry.
        if (TimeUtils.getInstance().getCurrentDate().getTime() == 0 || expiryChecked) {
            return;
        }
        // The flag is set before the empty check, so a null or empty list also uses up the single
        // pruning pass.
        expiryChecked = true;
        // Find and remove expired entries
        if (records == null || records.length() <= 0) {
            return;
        }
        for (int i = 0; i < records.length(); i++)
            try {
                JSONObject object = (JSONObject) records.get(i);
                if (!object.has(XorStringDecoder.decodeXor(new byte[] {}, 0xc5))) {
                    continue;
                }
                // The stored date text is split into numeric parts, and the first part is compared
                // first.
                String arr[] = object.getString(XorStringDecoder.decodeXor(new byte[] {}, 0x8)).split(
                        XorStringDecoder.decodeXor(new byte[] {}, 0x4e)
                );
                // Today is formatted with the decoded pattern and split the same way, so both
                // arrays line up part by part.
                Date check = new Date(TimeUtils.getInstance().getCurrentDate().getTime());
                String todayArr[] = new SimpleDateFormat(StringDecoder.decode(new byte[] {}, 0x88)).format(check).split(
                        XorStringDecoder.decodeXor(new byte[] {}, 0x38)
                );
                // Removes an entry only when today is strictly later, comparing part by part:
                // stored [5,3,10] against today [5,3,11] is removed, today [5,2,20] is kept, and
                // an equal date is kept. JSONArray.remove exists only from API 19, so older
                // devices keep every entry.
                if ((Integer.parseInt(todayArr[0]) > Integer.parseInt(arr[0])
                        || Integer.parseInt(todayArr[0]) == Integer.parseInt(arr[0])
                        && Integer.parseInt(todayArr[1]) > Integer.parseInt(arr[1]) || Integer
                        .parseInt(todayArr[0]) == Integer.parseInt(arr[0])
                        && Integer.parseInt(todayArr[1]) == Integer.parseInt(arr[1])
                        && Integer.parseInt(todayArr[2]) > Integer.parseInt(arr[2]))
                        && Build.VERSION.SDK_INT >= 19) {
                    records.remove(i);
                    // Stepping back re-examines the element that shifted into this index after the
                    // removal.
                    i--;
                }
            } catch (Throwable e) {
                // A malformed entry, such as a missing or non-numeric part, is logged, and the
                // loop moves on to the next index.
                e.printStackTrace();
            }
    }

    /**
     * A null or empty value is never written, so it cannot overwrite a stored value, even though
     * callers have already changed the in-memory field.
     */
    public static void saveIfNotEmpty(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putString(key, value);
        }

    }

    public void loadFromPrefs() {
        // Missing keys come back as "", which matches the fields' defaults.
        accountId = KeyValueStore.getString(XorStringDecoder.decodeXor(new byte[] {}, 0x41), "");
        channelId = KeyValueStore.getString(XorStringDecoder.decodeXor(new byte[] {}, 0x84), "");
        gameId = KeyValueStore.getString(XorStringDecoder.decodeXor(new byte[] {}, 0xc0), "");
        appId = KeyValueStore.getString(XorStringDecoder.decodeXor(new byte[] {}, 0x6d), "");
        String recordsStr = KeyValueStore.getString(StringDecoder.decode(new byte[] {}, 0x8b), "");
        // An empty stored string leaves records as it was; a parse failure is logged and also
        // keeps the previous array.
        if (recordsStr.length() > 0) {
            try {
                records = new JSONArray(recordsStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Puts the three arguments into a new map under decoded keys; time is stored as an Integer.
     */
    public HashMap<String, Object> buildParams(int time, String channel, String sdkId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(StringDecoder.decode(new byte[] {}, 0x31), time);
        map.put(XorStringDecoder.decodeXor(new byte[] {}, 0x3a), channel);
        map.put(XorStringDecoder.decodeXor(new byte[] {}, 0x36), sdkId);
        return map;
    }

    /**
     * Three independent sections update the account, a typed identifier and a record, so one map
     * can change several of them. An exception such as a non-String value aborts the remaining
     * sections after logging.
     */
    public static void updateRecords(Map<String, Object> params) {
        try {
            if (params.containsKey(XorStringDecoder.decodeXor(new byte[] {}, 0x9f))) {
                accountId = (String) params.get(StringDecoder.decode(new byte[] {}, 0x2c));
                saveIfNotEmpty(StringDecoder.decode(new byte[] {}, 0x1d), accountId);
            }
            // The type value decides whether channelId, gameId or appId receives the value; an
            // unmatched type changes nothing.
            if (params.containsKey(StringDecoder.decode(new byte[] {}, 0xa5))) {
                String channel = (String) params.get(StringDecoder.decode(new byte[] {}, 0x72));
                String value = (String) params.get(XorStringDecoder.decodeXor(new byte[] {}, 0xff));
                if (TextUtils.equals(StringDecoder.decode(new byte[] {}, 0x9f), channel)) {
                    channelId = value;
                    saveIfNotEmpty(XorStringDecoder.decodeXor(new byte[] {}, 0x3e), channelId);
                } else if (TextUtils.equals(XorStringDecoder.decodeXor(new byte[] {}, 0x5), channel)) {
                    gameId = value;
                    saveIfNotEmpty(XorStringDecoder.decodeXor(new byte[] {}, 0x6e), gameId);
                } else if (TextUtils.equals(StringDecoder.decode(new byte[] {}, 0x2b), channel)) {
                    appId = value;
                    saveIfNotEmpty(StringDecoder.decode(new byte[] {}, 0xe0), appId);
                }
            }
            if (params.containsKey(StringDecoder.decode(new byte[] {}, 0x2d))) {
                boolean shouldAdd = true;
                String name = (String) params.get(StringDecoder.decode(new byte[] {}, 0x24));
                // Price, status and order id default to "" when absent, so every row written here
                // carries all four fields.
                String orderId = "";
                String price = "";
                String status = "";
                if (params.containsKey(StringDecoder.decode(new byte[] {}, 0x58))) {
                    price = (String) params.get(XorStringDecoder.decodeXor(new byte[] {}, 0x3c));
                }
                if (params.containsKey(XorStringDecoder.decodeXor(new byte[] {}, 0x76))) {
                    status = (String) params.get(XorStringDecoder.decodeXor(new byte[] {}, 0xb9));
                }
                if (params.containsKey(StringDecoder.decode(new byte[] {}, 0x93))) {
                    orderId = (String) params.get(XorStringDecoder.decodeXor(new byte[] {}, 0xb));
                }

                // Overwrites the first row whose name matches and stops searching there, so a name
                // added through this method appears once.
                if (records != null && records.length() > 0) {
                    for (int i = 0; i < records.length(); i++) {
                        JSONObject row = (JSONObject) records.get(i);
                        if (row.has(StringDecoder.decode(new byte[] {}, 0xd4))
                                && TextUtils.equals(row.getString(XorStringDecoder.decodeXor(new byte[] {}, 0x5)), name)) {
                            shouldAdd = false;
                            row.put(XorStringDecoder.decodeXor(new byte[] {}, 0x50), name);
                            row.put(XorStringDecoder.decodeXor(new byte[] {}, 0x42), price);
                            row.put(StringDecoder.decode(new byte[] {}, 0x18), status);
                            row.put(XorStringDecoder.decodeXor(new byte[] {}, 0xce), orderId);
                            break;
                        }
                    }
                } else if (records == null) {
                    records = new JSONArray();
                }

                if (shouldAdd) {
                    JSONObject row = new JSONObject();
                    row.put(XorStringDecoder.decodeXor(new byte[] {}, 0x4a), name);
                    row.put(XorStringDecoder.decodeXor(new byte[] {}, 0x3b), price);
                    row.put(StringDecoder.decode(new byte[] {}, 0x13), status);
                    row.put(StringDecoder.decode(new byte[] {}, 0xd9), orderId);
                    records.put(row);
                }
                // Re-serializes and stores the whole array after every record change.
                saveIfNotEmpty(StringDecoder.decode(new byte[] {}, 0x49), records.toString());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void handleEvent(String eventName, Map<String, Object> params) {
        // This if has no braces, so it governs only the nested account check; the second test
        // below runs for every event name.
        if (TextUtils.equals(XorStringDecoder.decodeXor(new byte[] {}, 0x91), eventName))
            if (params.containsKey(StringDecoder.decode(new byte[] {}, 0x56))) {
                accountId = (String) params.get(XorStringDecoder.decodeXor(new byte[] {}, 0x74));
                saveIfNotEmpty(StringDecoder.decode(new byte[] {}, 0xd0), accountId);
            }
        // Both matching event names go to updateRecords with the same map; any other name has no
        // effect.
        if (TextUtils.equals(StringDecoder.decode(new byte[] {}, 0x2b), eventName)
                || TextUtils.equals(XorStringDecoder.decodeXor(new byte[] {}, 0xb7), eventName))
            updateRecords(params);
    }

    public void reportUsage(int time) {
        Logger.log(XorStringDecoder.decodeXor(new byte[] {}, 0x2b), XorStringDecoder.decodeXor(new byte[] {}, 0x3d));
        HashMap<String, Object> params = new HashMap<>();
        // time is sent as a String here, while buildParams stores it as an Integer.
        params.put(StringDecoder.decode(new byte[] {}, 0xc1), "" + time);
        if (!TextUtils.isEmpty(accountId)) {
            params.put(StringDecoder.decode(new byte[] {}, 0xda), accountId);
        }
        if (!TextUtils.isEmpty(channelId)) {
            params.put(XorStringDecoder.decodeXor(new byte[] {}, 0x95), channelId);
        }
        if (!TextUtils.isEmpty(gameId)) {
            params.put(StringDecoder.decode(new byte[] {}, 0xca), gameId);
        }
        if (!TextUtils.isEmpty(appId)) {
            params.put(StringDecoder.decode(new byte[] {}, 0x21), appId);
        }
        // Pruning runs only when records exist, and the length is checked again because pruning
        // may empty the list.
        if (records != null && records.length() > 0) {
            removeExpiredEntries();
            if (records.length() > 0) {
                params.put(XorStringDecoder.decodeXor(new byte[] {}, 0xfe), records.toString());
            }
        }
        // The cached parameters are merged last, so any key they share with the entries above
        // replaces those values.
        HashMap cached = SettingsStore.getInstance().cachedParams;
        if (cached != null && cached.size() > 0) {
            params.putAll(cached);
            Logger.log(XorStringDecoder.decodeXor(new byte[] {}, 0xe3),
                    StringDecoder.decode(new byte[] {}, 0xba) + cached.size());
        }
        // The finished map goes to AnalyticsManager as a single event.
        AnalyticsManager.getInstance().trackEvent(XorStringDecoder.decodeXor(new byte[] {}, 0xbe), params);
    }

}
