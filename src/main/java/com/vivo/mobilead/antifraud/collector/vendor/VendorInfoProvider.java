/*
 * Chooses one IdSource reader for the current device and exposes its result, plus a static
 * snapshot of battery-related extras. The constructor lowercases Build.MANUFACTURER, tests it
 * against a fixed sequence of decoded substrings, and stores the reader of the first match;
 * fetchId then delegates to that stored reader with TIMEOUT_MS. selectReader builds a reader by a
 * similar chain against its own decoded strings and returns it without storing it. getBatteryInfo
 * reads a sticky broadcast through a statically held application context and maps five of its
 * integer extras.
 */
package com.vivo.mobilead.antifraud.collector.vendor;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.vivo.mobilead.antifraud.report.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

import obfuscation.strings.runtime.codec.impl.PrimaryStringDecoder;
import obfuscation.strings.runtime.codec.impl.SecondaryStringDecoder;

public class VendorInfoProvider {
    /**
     * Null when built by the no-argument constructor, which leaves both fields unset.
     */
    private Context context;
    /**
     * Set once by the constructor; null when the context was null or no manufacturer substring
     * matched, and fetchId then returns an empty string.
     */
    private IdSource reader;
    /**
     * Passed unchanged to IdSource.fetchId on every call of fetchId.
     */
    private static final long TIMEOUT_MS = 150L;

    public VendorInfoProvider(Context context) {
        this.context = context;
        IdSource selected;
        if (context != null) {
            // Picks a reader by device manufacturer.
            String manufacturer = Build.MANUFACTURER.toLowerCase();
            // Order matters: the tests use contains, so a manufacturer string matching several
            // substrings gets the reader of the earliest test, and no match leaves the reader
            // null.
            if (manufacturer.contains(PrimaryStringDecoder.decode(new byte[]{}, 210))) {
                selected = new ServiceIdReader(context);
            } else if (manufacturer.contains(PrimaryStringDecoder.decode(new byte[]{}, 251))) {
                selected = new SecondVendorInfoReader(context);
            } else if (manufacturer.contains(PrimaryStringDecoder.decode(new byte[]{}, 238))) {
                selected = new ThirdVendorInfoReader(context);
            } else if (manufacturer.contains(PrimaryStringDecoder.decode(new byte[]{}, 137))) {
                selected = new ProviderIdReader(context);
            } else if (manufacturer.contains(PrimaryStringDecoder.decode(new byte[]{}, 222))) {
                selected = new BundleIdReader(context);
            } else if (manufacturer.contains(PrimaryStringDecoder.decode(new byte[]{}, 170))) {
                selected = new SixthVendorInfoReader(context);
            } else if (manufacturer.contains(PrimaryStringDecoder.decode(new byte[]{}, 184))) {
                selected = new SeventhVendorInfoReader(context);
            } else if (manufacturer.contains(PrimaryStringDecoder.decode(new byte[]{}, 108))) {
                selected = new EighthVendorInfoReader(context);
            } else if (manufacturer.contains(SecondaryStringDecoder.decode(new byte[]{}, 136))) {
                selected = new ContentProviderInfoReader(context);
            } else if (manufacturer.contains(PrimaryStringDecoder.decode(new byte[]{}, 118))) {
                selected = new ReflectionInfoReader(context);
            } else if (manufacturer.contains(SecondaryStringDecoder.decode(new byte[]{}, 103))) {
                selected = new ServiceBinderInfoReader(context);
            } else {
                selected = null;
            }
        } else {
            selected = null;
        }
        this.reader = selected;
    }

    /**
     * Leaves context and reader null, so fetchId on such an instance always returns an empty
     * string.
     */
    public VendorInfoProvider() {
    }

    /**
     * Returns a new reader from a chain of substring tests like the constructor's, or null for a
     * null context or no match; it does not change the stored reader.
     */
    private IdSource selectReader() {
        if (this.context == null) {
            return null;
        }
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        if (manufacturer.contains(SecondaryStringDecoder.decode(new byte[]{}, 174))) {
            return new ServiceIdReader(this.context);
        }
        if (manufacturer.contains(SecondaryStringDecoder.decode(new byte[]{}, 95))) {
            return new SecondVendorInfoReader(this.context);
        }
        if (manufacturer.contains(PrimaryStringDecoder.decode(new byte[]{}, 94))) {
            return new ThirdVendorInfoReader(this.context);
        }
        if (manufacturer.contains(PrimaryStringDecoder.decode(new byte[]{}, 110))) {
            return new ProviderIdReader(this.context);
        }
        if (manufacturer.contains(PrimaryStringDecoder.decode(new byte[]{}, 220))) {
            return new BundleIdReader(this.context);
        }
        if (manufacturer.contains(PrimaryStringDecoder.decode(new byte[]{}, 35))) {
            return new SixthVendorInfoReader(this.context);
        }
        if (manufacturer.contains(PrimaryStringDecoder.decode(new byte[]{}, 111))) {
            return new SeventhVendorInfoReader(this.context);
        }
        if (manufacturer.contains(SecondaryStringDecoder.decode(new byte[]{}, 213))) {
            return new EighthVendorInfoReader(this.context);
        }
        if (manufacturer.contains(PrimaryStringDecoder.decode(new byte[]{}, 57))) {
            return new ContentProviderInfoReader(this.context);
        }
        if (manufacturer.contains(PrimaryStringDecoder.decode(new byte[]{}, 44))) {
            return new ReflectionInfoReader(this.context);
        }
        if (manufacturer.contains(PrimaryStringDecoder.decode(new byte[]{}, 111))) {
            return new ServiceBinderInfoReader(this.context);
        }
        return null;
    }

    /**
     * Uses only the reader picked at construction; with no reader it returns an empty string
     * instead of calling one.
     */
    public final String fetchId() {
        IdSource source = this.reader;
        if (source == null) {
            return "";
        }
        return source.fetchId(TIMEOUT_MS);
    }

    /**
     * Returns an empty map when no application context is held, when no sticky intent exists, or
     * when reading throws; otherwise the five extras are stored under decoded keys.
     */
    public static Map<String, Integer> getBatteryInfo() {
        HashMap hashMap = new HashMap();
        Context context = AppContextHolder.context;
        if (context == null) {
            return hashMap;
        }
        try {
            // Registering a null receiver returns the current sticky broadcast for the filter
            // without subscribing to later ones.
            Intent stickyIntent = context.registerReceiver(null, new IntentFilter(PrimaryStringDecoder.decode(new byte[]{}, 189)));
            if (stickyIntent == null) {
                return hashMap;
            }
            // All extras are read before any entry is stored.
            int firstExtra = stickyIntent.getIntExtra(SecondaryStringDecoder.decode(new byte[]{}, 255), 0);
            int secondExtra = stickyIntent.getIntExtra(SecondaryStringDecoder.decode(new byte[]{}, 232), 0);
            // This extra defaults to 100 when absent, while the other four default to 0.
            int thirdExtra = stickyIntent.getIntExtra(SecondaryStringDecoder.decode(new byte[]{}, 14), 100);
            int fourthExtra = stickyIntent.getIntExtra(PrimaryStringDecoder.decode(new byte[]{}, 220), 0);
            int fifthExtra = stickyIntent.getIntExtra(SecondaryStringDecoder.decode(new byte[]{}, 246), 0);
            hashMap.put(PrimaryStringDecoder.decode(new byte[]{}, 225), Integer.valueOf(firstExtra));
            hashMap.put(SecondaryStringDecoder.decode(new byte[]{}, 131), Integer.valueOf(secondExtra));
            hashMap.put(SecondaryStringDecoder.decode(new byte[]{}, 182), Integer.valueOf(thirdExtra));
            hashMap.put(PrimaryStringDecoder.decode(new byte[]{}, 186), Integer.valueOf(fourthExtra));
            hashMap.put(PrimaryStringDecoder.decode(new byte[]{}, 95), Integer.valueOf(fifthExtra));
        } catch (Exception ignored) {
        }
        return hashMap;
    }
}
