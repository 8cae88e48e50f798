/*
 * Keeps a process-wide clock anchored to an NTP server. syncTime runs on a background executor and
 * tries each configured host in order until one answers. It then records the local
 * elapsed-realtime together with the corrected wall time at that moment. getCurrentDate adds the
 * elapsed time since that anchor, so later changes to the device clock do not move it, and before
 * any sync it returns device time.
 */
package app.asset.loader;

import android.os.SystemClock;

import java.util.Date;

import com.yh.qqkp2.jjdqq.vivo.R;

import app.asset.executor.BackgroundExecutor;
import app.bootstrap2.SdkBridge;
import app.crypto.XorStringDecoder;

public class TimeUtils {
    public static TimeUtils instance;
    /**
     * A syncedElapsed of zero means no successful sync; getCurrentDate relies on that.
     */
    public long syncedElapsed, syncedWallTime;
    public String[] hosts = {};
    public boolean synced = false;
    public static String TAG = "DNTimeUtils";

    public static TimeUtils getInstance() {
        if (instance == null) {
            instance = new TimeUtils();
            // Hosts come from a comma-separated string resource, read once when the instance is
            // first created.
            instance.hosts = SdkBridge.getSharedInstance().getContext().getString(R.string.a1_ntp_hosts).split(",");
        }
        return instance;
    }

    public void syncTime() {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean bSuccess = false;

                NtpClient ntpClient = new NtpClient();
                for (String host : hosts) {
                    // Breaks at the first host that answers, so later hosts are not tried.
                    if (ntpClient.syncWithServer(host, 30000)) {
                        bSuccess = true;
                        // Server time now, in seconds
                        long timestamp = ntpClient.getTime() + SystemClock.elapsedRealtime() - ntpClient.getTicks();
                        // Converted from milliseconds to seconds only for the log line.
                        timestamp = timestamp / 1000;
                        AdLogger.debug(TAG, XorStringDecoder.decodeXor(new byte[]{}, 54) + timestamp);

                        syncedElapsed = SystemClock.elapsedRealtime();
                        syncedWallTime = System.currentTimeMillis() + ntpClient.getOffset();
                        break;
                    }
                }

                if (bSuccess) {
                    synced = true;
                }
            }
        });

    }

    public Date getCurrentDate() {
        long currentElapsed = SystemClock.elapsedRealtime();

        if (syncedElapsed == 0) {
            // Equivalent to device wall time, since the two elapsedRealtime reads differ by almost
            // nothing.
            long currentDate = System.currentTimeMillis() - SystemClock.elapsedRealtime() + currentElapsed;
            return new Date(currentDate);
        }

        // Example: anchor elapsed 10,000 ms with wall time 1,000,000 ms, now elapsed 15,000 ms,
        // gives 1,005,000 ms.
        long currentDate = currentElapsed - syncedElapsed + syncedWallTime;
        return new Date(currentDate);
    }

    public long getElapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }
}
