/*
 * Checks the host app against a declaration set bundled as an asset. doTask reads that asset into
 * memory, parses it into a ManifestInfo and loads an ApkInfo for the context. It then runs a fixed
 * sequence of checks over activities and their themes and intent filters, aliases, providers,
 * receivers, services, meta-data, an optional JSON config and resource names. Each check appends a
 * message to the shared errors list instead of failing at once. After the checks, or after any
 * early return, reportErrors logs the collected messages and throws when the list is non-empty, so
 * a single run reports every problem together.
 */
package com.vivo.unionsdk.manifest;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.unionsdk.ApkInfo;
import com.vivo.unionsdk.utils.FileUtils;
import com.vivo.unionsdk.utils.JsonParser;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.MiitHelper;
import com.vivo.unionsdk.utils.SafetyTask;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs through the SafetyTask doTask entry point; one instance is bound to one application context
 * and gathers errors across all of its checks.
 */
public class ManifestVerifyTask extends SafetyTask {

    /**
     * Messages added by each check in the order the checks run; reportErrors throws if this list
     * is not empty when doTask finishes.
     */
    private ArrayList<String> errors;
    private Context context;

    public ManifestVerifyTask(Context context) {
        errors = new ArrayList<String>();
        // Keeps the application-wide context rather than whichever context the caller passed,
        // since only assets, resources and the package name are read from it.
        this.context = context.getApplicationContext();
    }

    /**
     * Called from doTask's finally block, so it runs after a full pass and after every early
     * return.
     */
    private void reportErrors() {
        StringBuilder error = new StringBuilder();
        // Joins the messages with a fixed separator; with two errors "a" and "b" the text is "a" +
        // separator + "b" + separator.
        for (String s : errors) {
            error.append(s + XorStringDecoder.decodeXor(new byte[]{}, 189));
        }
        // An empty list yields an empty joined text, so a default text is used to keep the log
        // line meaningful.
        if (TextUtils.isEmpty(error.toString())) {
            error.append(StringDecoder.decrypt2(new byte[]{}, 142));
        }
        // This local shadows the field, which is why the check below has to use this.errors.
        final String errors = StringDecoder.decrypt2(new byte[]{}, 241) + error.toString() + XorStringDecoder.decodeXor(new byte[]{}, 51);
        LOG.i(XorStringDecoder.decodeXor(new byte[]{}, 102), errors);
        // The default text added for an empty list does not count here; only real messages make
        // the method throw.
        if (!this.errors.isEmpty()) {
            // Being thrown from the finally block in doTask, this exception replaces any exception
            // that was propagating out of the try block.
            throw new IllegalArgumentException(StringDecoder.decrypt2(new byte[]{}, 255) + error.toString() + StringDecoder.decrypt2(new byte[]{}, 215));
        }
    }

    /**
     * Each expected meta-data entry must be present in the app's Bundle, and must also equal the
     * expected value when one is given.
     */
    private void checkMetaData(ManifestInfo manifestInfo, ApkInfo apkInfo) {
        ArrayList<MetaDataItem> metaDataItems = manifestInfo.getMetaDataItems();
        Bundle metaData = apkInfo.getMetaData();
        // Nothing is expected, so a missing Bundle is acceptable.
        if (metaDataItems.isEmpty()) {
            return;
        }
        // Without a Bundle every expected name is reported, one message per entry.
        if (metaData == null) {
            for (MetaDataItem metaDataItem : metaDataItems) {
                errors.add(StringDecoder.decrypt2(new byte[]{}, 38) + metaDataItem.getName());
            }
        } else {
            for (MetaDataItem metaDataItem : metaDataItems) {
                String name = metaDataItem.getName();
                String value = metaDataItem.getValue();
                String data = metaData.getString(name);
                // A key that is absent and a key with an empty string are both reported as
                // missing.
                if (TextUtils.isEmpty(data)) {
                    errors.add(XorStringDecoder.decodeXor(new byte[]{}, 46) + name);
                } else if (!TextUtils.isEmpty(value) && !value.equals(data)) {
                    errors.add(XorStringDecoder.decodeXor(new byte[]{}, 241) + name);
                }
            }
        }
    }

    /**
     * Reports every service listed in the ManifestInfo whose name is absent from the ApkInfo
     * service map; services present only in the app are ignored.
     */
    private void checkRequiredComponents(ManifestInfo manifestInfo, ApkInfo apkInfo) {
        Map<String, ComponentBase> map = apkInfo.getServices();
        for (ComponentBase componentBase : manifestInfo.getServices()) {
            String name = componentBase.getName();
            ComponentBase tempBase = map.get(name);
            if (tempBase == null) {
                errors.add(StringDecoder.decrypt2(new byte[]{}, 229) + name);
            }
        }
    }

    /**
     * The opposite of a presence check: a receiver name from the ManifestInfo that also appears in
     * the ApkInfo receiver map is reported.
     */
    private void checkConflictingReceivers(ManifestInfo manifestInfo, ApkInfo apkInfo) {
        Map<String, ActivityRecord> map = apkInfo.getReceivers();
        for (ActivityRecord activityRecord : manifestInfo.getReceivers()) {
            String name = activityRecord.getName();
            ActivityRecord tempActivityRecord = map.get(name);
            if (tempActivityRecord != null) {
                errors.add(XorStringDecoder.decodeXor(new byte[]{}, 5) + name);
            }
        }
    }

    /**
     * Despite its name, this compares providers: any ManifestInfo provider name that is already in
     * the ApkInfo provider map is reported.
     */
    private void checkConflictingServices(ManifestInfo manifestInfo, ApkInfo apkInfo) {
        Map<String, ComponentBase> map = apkInfo.getProviders();
        for (ComponentBase componentBase : manifestInfo.getProviders()) {
            String name = componentBase.getName();
            ComponentBase tempComponentBase = map.get(name);
            if (tempComponentBase != null) {
                errors.add(StringDecoder.decrypt2(new byte[]{}, 1) + name);
            }
        }
    }

    @Override
    public void doTask() {
        // Both are declared outside the try so that the finally block can close the stream whether
        // or not the open succeeded.
        byte[] bytes = null;
        InputStream manifestInputStream = null;
        try {
            try {
                manifestInputStream = context.getAssets().open(StringDecoder.decrypt2(new byte[]{}, 103));
            } catch (IOException ioe) {
                LOG.e(XorStringDecoder.decodeXor(new byte[]{}, 177), XorStringDecoder.decodeXor(new byte[]{}, 74), ioe);
            }
            // Failing to open the asset counts as an error, so reportErrors will throw.
            if (manifestInputStream == null) {
                errors.add(XorStringDecoder.decodeXor(new byte[]{}, 153));
                return;
            }
            // The stream is read fully into memory so the parser works on a ByteArrayInputStream
            // that does not depend on the asset stream.
            try {
                bytes = readAll(manifestInputStream);
            } catch (IOException ioe) {
                LOG.e(StringDecoder.decrypt2(new byte[]{}, 248), XorStringDecoder.decodeXor(new byte[]{}, 133), ioe);
            }
            // A read failure is only logged and adds no error, so the run ends without an
            // exception in this case.
            if (bytes == null) {
                LOG.e(XorStringDecoder.decodeXor(new byte[]{}, 114), StringDecoder.decrypt2(new byte[]{}, 243));
                return;
            }
            ManifestInfo manifestInfo = ReceiverParser.parse(context, new ByteArrayInputStream(bytes));
            if (manifestInfo == null) {
                errors.add(StringDecoder.decrypt2(new byte[]{}, 98));
                return;
            }
            ApkInfo apkInfo = ManifestLoader.loadManifestData(context);
            if (apkInfo == null) {
                errors.add(StringDecoder.decrypt2(new byte[]{}, 16));
                return;
            }
            // The checks run in this order and all append to the same list; none of them stops the
            // others.
            checkComponentFilters(manifestInfo, apkInfo);
            checkConflictingServices(manifestInfo, apkInfo);
            checkConflictingReceivers(manifestInfo, apkInfo);
            checkRequiredComponents(manifestInfo, apkInfo);
            checkMetaData(manifestInfo, apkInfo);
            checkOutwardConfig();
            checkResourceIds(manifestInfo);
        } finally {
            // Closing happens before reportErrors, so the stream is released even when
            // reportErrors throws.
            FileUtils.closeQuietly(manifestInputStream);
            reportErrors();
        }
    }

    /**
     * For each expected activity, the app must declare it with the same theme and matching intent
     * filters; the filter comparison runs only when the name exists and the themes agree.
     */
    private void checkComponentFilters(ManifestInfo manifestInfo, ApkInfo apkInfo) {
        ArrayList<ActivityRecord> activityRecords = manifestInfo.getActivities();
        ArrayList<ActivityRecord> aliasItems = manifestInfo.getAliases();
        Map<String, ActivityRecord> map = apkInfo.getActivities();
        for (ActivityRecord activityRecord : activityRecords) {
            String name = activityRecord.getName();
            ActivityRecord tempActivityRecord = map.get(name);
            if (tempActivityRecord == null) {
                errors.add(XorStringDecoder.decodeXor(new byte[]{}, 138) + name);
            } else if (activityRecord.getTheme() != tempActivityRecord.getTheme()) {
                errors.add(StringDecoder.decrypt2(new byte[]{}, 4) + name);
            } else {
                ArrayList<IntentFilter> filters = activityRecord.getIntentFilters();
                ArrayList<IntentFilter> tempFilters = tempActivityRecord.getIntentFilters();
                checkIntentFilters(filters, tempFilters, name);
            }
        }
        // Alias names are treated like conflicts: an alias whose name already exists among the
        // app's activities is reported.
        for (ActivityRecord aliasItem : aliasItems) {
            String name = aliasItem.getName();
            ActivityRecord tempActivityRecord = map.get(name);
            if (tempActivityRecord != null) {
                errors.add(StringDecoder.decrypt2(new byte[]{}, 102) + name);
            }
        }
    }

    /**
     * Runs only when MiitHelper.isOutward() returns true; otherwise the config asset is never
     * opened.
     */
    private void checkOutwardConfig() {
        if (!MiitHelper.isOutward()) {
            return;
        }
        InputStream configStream = null;
        try {
            try {
                configStream = context.getAssets().open(XorStringDecoder.decodeXor(new byte[]{}, 112));
                if (configStream == null) {
                    errors.add(StringDecoder.decrypt2(new byte[]{}, 83));
                    return;
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(configStream));
                StringBuilder sb = new StringBuilder();
                String line;
                // Lines are joined without their line breaks, which does not affect JSON parsing.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                String json = sb.toString();
                JSONObject jsonObj = new JSONObject(json);
                // The config nests JSON as strings: a value at the first key is parsed as JSON
                // again, its value at the second key is parsed again, and the third key yields the
                // name to check.
                String json2 = JsonParser.getString(jsonObj, StringDecoder.decrypt2(new byte[]{}, 86));
                if (!TextUtils.isEmpty(json2)) {
                    JSONObject jsonObj2 = new JSONObject(json2);
                    String json3 = JsonParser.getString(jsonObj2, StringDecoder.decrypt2(new byte[]{}, 245));
                    if (!TextUtils.isEmpty(json3)) {
                        JSONObject jsonObj3 = new JSONObject(json3);
                        String appName = JsonParser.getString(jsonObj3, StringDecoder.decrypt2(new byte[]{}, 36));
                        // This is the only path that passes: a non-empty name that differs from
                        // the fixed constant. A missing or empty level at any depth falls through
                        // to the error below.
                        if (!TextUtils.isEmpty(appName) && !appName.equals(StringDecoder.decrypt2(new byte[]{}, 195))) {
                            return;
                        }
                    }
                }
                errors.add(XorStringDecoder.decodeXor(new byte[]{}, 146));
            } catch (IOException ioe) {
                LOG.e(XorStringDecoder.decodeXor(new byte[]{}, 62), XorStringDecoder.decodeXor(new byte[]{}, 6), ioe);
                // An error is recorded only when the asset could not be opened; a failure while
                // reading an opened stream is only logged.
                if (configStream == null) {
                    errors.add(XorStringDecoder.decodeXor(new byte[]{}, 177));
                }
            } catch (JSONException jsone) {
                LOG.e(StringDecoder.decrypt2(new byte[]{}, 178), XorStringDecoder.decodeXor(new byte[]{}, 33), jsone);
            }
        } finally {
            if (configStream != null) {
                try {
                    configStream.close();
                } catch (IOException ioe2) {
                }
            }
        }
    }

    /**
     * Compares expected filters (the first list) with the app's filters: extraInfo keeps expected
     * filters with no match, and missingInfo keeps app filters that no expected filter matched.
     */
    private void checkIntentFilters(ArrayList<IntentFilter> manifestInfo, ArrayList<IntentFilter> otherArray, String name) {
        ArrayList<IntentFilter> missingInfo = new ArrayList<IntentFilter>();
        ArrayList<IntentFilter> extraInfo = new ArrayList<IntentFilter>();
        int manifestSize = manifestInfo.size();
        int otherArraySize = otherArray.size();
        // When both lists are empty, an empty list is copied and no error results.
        if (manifestSize == 0) {
            missingInfo.addAll(otherArray);
        } else if (otherArraySize == 0) {
            extraInfo.addAll(manifestInfo);
        } else {
            extraInfo.addAll(manifestInfo);
            missingInfo.addAll(otherArray);
            // For example, with expected [A, B] and actual [A2, C], where only A matches A2,
            // extraInfo ends as [B] and missingInfo as [C], so the activity is reported.
            for (int i = 0; i < manifestSize; i++) {
                IntentFilter intentFilter = manifestInfo.get(i);
                boolean found = false;
                for (int j = 0; j < otherArraySize; j++) {
                    IntentFilter otherFilter = otherArray.get(j);
                    if (matchesFilter(intentFilter, otherFilter)) {
                        found = true;
                        // The object removed comes from the same list, so removal finds it; one
                        // expected filter may clear several actual filters.
                        missingInfo.remove(otherFilter);
                    }
                }
                if (found) {
                    extraInfo.remove(intentFilter);
                }
            }
        }
        if (missingInfo.size() > 0 || extraInfo.size() > 0) {
            errors.add(StringDecoder.decrypt2(new byte[]{}, 225) + name);
        }
    }

    /**
     * Two filters match only when all five parts match: actions, categories, data schemes,
     * authorities and paths, tested in that order and stopping at the first mismatch.
     */
    private boolean matchesFilter(IntentFilter filter1, IntentFilter filter2) {
        if (!matchesFilterPart(filter1, filter2, 0)) {
            return false;
        }
        if (!matchesFilterPart(filter1, filter2, 1)) {
            return false;
        }
        if (!matchesFilterPart(filter1, filter2, 2)) {
            return false;
        }
        if (!matchesFilterPart(filter1, filter2, 3)) {
            return false;
        }
        if (!matchesFilterPart(filter1, filter2, 4)) {
            return false;
        }
        return true;
    }

    /**
     * The part index selects what is compared: 0 actions, 1 categories, 2 schemes, 3 authority
     * hosts, 4 path strings; any other index compares zero items and returns true.
     */
    private boolean matchesFilterPart(IntentFilter filter1, IntentFilter filter2, int part) {
        int count1 = 0;
        int count2 = 0;
        if (part == 0) {
            count1 = filter1.countActions();
            count2 = filter2.countActions();
        } else if (part == 1) {
            count1 = filter1.countCategories();
            count2 = filter2.countCategories();
        } else if (part == 2) {
            count1 = filter1.countDataSchemes();
            count2 = filter2.countDataSchemes();
        } else if (part == 3) {
            count1 = filter1.countDataAuthorities();
            count2 = filter2.countDataAuthorities();
        } else if (part == 4) {
            count1 = filter1.countDataPaths();
            count2 = filter2.countDataPaths();
        }
        // Counts must be equal before any values are compared; for example, two actions against
        // three fail at once.
        if (count1 != count2) {
            return false;
        }
        // Order is ignored: each value of filter1 only needs an equal value somewhere in filter2.
        for (int i = 0; i < count1; i++) {
            boolean found = false;
            for (int j = 0; j < count2; j++) {
                String p1 = null;
                String p2 = null;
                if (part == 0) {
                    p1 = filter1.getAction(i);
                    p2 = filter2.getAction(j);
                } else if (part == 1) {
                    p1 = filter1.getCategory(i);
                    p2 = filter2.getCategory(j);
                } else if (part == 2) {
                    p1 = filter1.getDataScheme(i);
                    p2 = filter2.getDataScheme(j);
                } else if (part == 3) {
                    // Only hosts are compared for authorities, so two authorities that differ only
                    // in port match.
                    p1 = filter1.getDataAuthority(i).getHost();
                    p2 = filter2.getDataAuthority(j).getHost();
                } else if (part == 4) {
                    p1 = filter1.getDataPath(i).getPath();
                    p2 = filter2.getDataPath(j).getPath();
                }
                if (p1.equals(p2)) {
                    found = true;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads in 4096-byte chunks until read returns -1; an empty stream gives an empty array, not
     * null.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (true) {
            int bytesRead = in.read(buffer);
            if (bytesRead == -1) {
                return bos.toByteArray();
            }
            bos.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Reports each expected name that already resolves to a resource in the app's package, in each
     * of three resource types; getIdentifier returns 0 when no resource has that name, so only a
     * found name (an id above 0) is reported.
     */
    private void checkResourceIds(ManifestInfo manifestInfo) {
        ArrayList<String> idNames = manifestInfo.getIdNames();
        ArrayList<String> stringNames = manifestInfo.getStringNames();
        ArrayList<String> drawableNames = manifestInfo.getDrawableNames();
        for (String name : idNames) {
            // Resources and the package name are fetched again for each name; they are read-only
            // lookups with the same result each time.
            Resources resources = context.getResources();
            String pkgName = context.getPackageName();
            int resId = resources.getIdentifier(name, XorStringDecoder.decodeXor(new byte[]{}, 4), pkgName);
            if (resId > 0) {
                errors.add(StringDecoder.decrypt2(new byte[]{}, 44) + name);
            }
        }
        for (String name : stringNames) {
            Resources resources = context.getResources();
            String pkgName = context.getPackageName();
            int resId = resources.getIdentifier(name, XorStringDecoder.decodeXor(new byte[]{}, 181), pkgName);
            if (resId > 0) {
                errors.add(StringDecoder.decrypt2(new byte[]{}, 48) + name);
            }
        }
        for (String name : drawableNames) {
            Resources resources = context.getResources();
            String pkgName = context.getPackageName();
            int resId = resources.getIdentifier(name, StringDecoder.decrypt2(new byte[]{}, 103), pkgName);
            if (resId > 0) {
                errors.add(StringDecoder.decrypt2(new byte[]{}, 70) + name);
            }
        }
    }
}
