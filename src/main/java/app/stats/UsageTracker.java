/*
 * Measures foreground time in whole seconds from the device's elapsed-realtime clock and adds it
 * to stored totals. start marks the clock, and stop or accumulate adds the span since that mark to
 * the running, lifetime, today and recent counters. Only the last three are persisted. start must
 * run before the first accumulate.
 */
package app.stats;

import com.device.DeviceInfoHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.asset.loader.KeyValueStore;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class UsageTracker {
    /**
     * Total added while isWithinDay holds.
     */
    public long recentSeconds;
    public long startTime;
    public long totalSeconds;
    public long todaySeconds;
    public long lifetimeSeconds;

    public void pause() {
    }

    public final String formatToday() {
        SimpleDateFormat sdf = new SimpleDateFormat(XorStringDecoder.decodeXor(new byte[]{}, 164), Locale.CHINA);
        long millis = System.currentTimeMillis();
        return sdf.format(new Date(millis));
    }

    public void resume() {
    }

    public void start() {
        startTime = DeviceInfoHelper.getElapsedRealtime();
    }

    public void stop() {
        accumulate();
    }

    public void accumulate() {
        // A startTime of 0 means start was never called, so nothing is measured.
        if (startTime <= 0) return;
        // Integer division drops partial seconds: from 5000 to 7999 ms gives 2 s, and from 5000 to
        // 5999 ms gives 0.
        long duration = (DeviceInfoHelper.getElapsedRealtime() - startTime) / 1000;
        if (duration > 0) {
            totalSeconds += duration;
            lifetimeSeconds += duration;
            KeyValueStore.putLong(XorStringDecoder.decodeXor(new byte[]{}, 234), lifetimeSeconds);
            // Today's counter grows only when the stored date string matches the current formatted
            // date.
            if (isToday()) {
                todaySeconds += duration;
                KeyValueStore.putLong(XorStringDecoder.decodeXor(new byte[]{}, 70), todaySeconds);
            }
            if (isWithinDay()) {
                recentSeconds += duration;
                KeyValueStore.putLong(StringDecoder.decrypt2(new byte[]{}, 134), recentSeconds);
            }
        }
        // The mark is reset even when duration is 0, so each call measures only from the previous
        // call.
        startTime = DeviceInfoHelper.getElapsedRealtime();
    }

    public boolean isToday() {
        String storedDate = KeyValueStore.getString(XorStringDecoder.decodeXor(new byte[]{}, 122), "");
        String today = formatToday();
        return storedDate.equals(today);
    }

    public boolean isWithinDay() {
        long firstInstallTime = KeyValueStore.getLong(XorStringDecoder.decodeXor(new byte[]{}, 139), 0);
        long currentTimeMillis = System.currentTimeMillis();
        long difference = (currentTimeMillis - firstInstallTime);
        // The window is (0, 86,400,000] ms after the stored timestamp, so a timestamp in the
        // future or more than a day old gives false.
        return difference > 0 && difference <= 24 * 60 * 60 * 1000;
    }

}
