package com.vivo.mobilead.manager;

import android.text.TextUtils;

import com.vivo.mobilead.cache.AdRequestInfo;
import com.vivo.mobilead.cache.CacheDatabase;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.NetworkStatusUtil;
import com.vivo.mobilead.util.thread.ThreadUtils2;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Sends the SDK's reports (show, click, errors) to their URLs. A report that cannot be sent waits in the pending
 * queue ({@link CacheDatabase}); {@link #flush()} sends the queue again once the network is back.
 */
public class ReportManager {
    private static final String TAG = "ReportManager";
    private static final int MAX_RETRY = 5;
    private static final ReportManager INSTANCE = new ReportManager();
    private volatile boolean paused;

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    /** Puts value in place of the macro key in a report URL. */
    public static String replaceParam(String url, String key, String value) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return url;
        }
        return url.replace(key, value == null ? "" : value);
    }

    /** Sends a report now, or queues it when the network is down or the server does not take it. */
    public void report(final AdRequestInfo info) {
        if (info == null || TextUtils.isEmpty(info.getUrl())) {
            return;
        }
        ThreadUtils2.executeOnPool(new Runnable() {
            @Override
            public void run() {
                if (!isSent(send(info))) {
                    paused = NetworkStatusUtil.isNetworkUnavailable(AppContextHolder.getInstance().getContext());
                    CacheDatabase.getInstance().insert(info);
                }
            }
        });
    }

    public void resume() {
        paused = false;
    }

    /** Sends the pending reports again: sent ones leave the queue, failed ones count a retry. */
    public void flush() {
        if (paused) {
            return;
        }
        ThreadUtils2.executeOnPool(new Runnable() {
            @Override
            public void run() {
                List<AdRequestInfo> pending = CacheDatabase.getInstance().queryAll();
                for (AdRequestInfo info : pending) {
                    int status = send(info);
                    if (isSent(status) || info.getRetryCount() > MAX_RETRY) {
                        CacheDatabase.getInstance().delete(info);
                    } else {
                        info.setErrorCode(status);
                        CacheDatabase.getInstance().update(info);
                    }
                }
            }
        });
    }

    public void reportError(Throwable error, boolean encrypt, String positionId, String appId, String sourceId) {
        LogUtil.error(TAG, "report error " + positionId + " " + appId + " " + sourceId, error);
    }

    private static boolean isSent(int status) {
        return status >= 200 && status < 300;
    }

    /** The server's HTTP status for the report, or -1 when it could not be reached. */
    private int send(AdRequestInfo info) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(info.getUrl()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            return connection.getResponseCode();
        } catch (Exception e) {
            LogUtil.error(TAG, "report failed " + info.getUrl(), e);
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
