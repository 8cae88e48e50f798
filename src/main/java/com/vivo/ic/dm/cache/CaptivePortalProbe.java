/*
 * Detects whether the current network sits behind a login page by fetching a configured probe URL
 * and scanning the reply for known patterns. startCheck runs checkNetwork on a worker thread when
 * called from the main looper, or inline otherwise, and stores the verdict together with a network
 * identifier (Wi-Fi SSID, else SIM operator digits) under lock. isCaptivePortal reuses that
 * verdict only for the same identifier and otherwise starts a new check and waits on lock.
 * probeWithRedirects loops over openConnection and readResponse; handleRedirect throws
 * RedirectException to ask for another round on a new URL. Two singletons differ only in mode,
 * which picks the network gating and the connection type.
 */
package com.vivo.ic.dm.cache;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.vivo.ic.VLog;
import com.vivo.ic.dm.DownloadManager;
import com.vivo.ic.dm.network.HttpConnectionFactory;
import com.vivo.ic.dm.thread.ThreadManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLPeerUnverifiedException;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class CaptivePortalProbe {
    public static final String LOG_TAG = XorStringDecoder.decodeXor(new byte[]{}, 0xFD);
    /**
     * Once redirectCount reaches this, handleRedirect stops following, so readResponse returns
     * false for that reply.
     */
    public static final int MAX_REDIRECTS = 7;
    private static final String KEY_NAME = StringDecoder.decrypt2(new byte[]{}, 0x38);
    private static final String KEY_VALUE = StringDecoder.decrypt2(new byte[]{}, 0xAB);
    private static final String[] PORTAL_PATTERNS = new String[]{
    };
    /**
     * 状态：空闲
     */
    public static final int STATE_IDLE = 0;
    /**
     * 状态：未知
     */
    private static final int STATE_NONE = 0;
    /**
     * 状态：检测中
     */
    private static final int STATE_CHECKING = 1;
    /**
     * 状态：未发现入网提示
     */
    private static final int STATE_NOT_PORTAL = 2;
    /**
     * 状态：发现入网提示
     */
    private static final int STATE_PORTAL = 3;
    /**
     * Applied as both the connect and the read timeout of every probe request.
     */
    private static final int CONNECT_TIMEOUT_MS = 6000;
    /**
     * Number of errors in probeWithRedirects after which a timeout ends probing; redirects count
     * toward the same total.
     */
    private static final int MAX_RETRIES = 3;
    private static final int MAX_ERROR_COUNT = 6;
    /**
     * Guards the state and ssid pair written at the end of a check, and is the monitor
     * isCaptivePortal waits on.
     */
    private final Object lock = new Object();
    /**
     * Null means not resolved yet; an empty string means no probe URL, which makes checkNetwork
     * return false.
     */
    public String portalUrl = null;
    /**
     * Volatile so the unsynchronized reads in startCheck, isCaptivePortal and checkOnce see writes
     * from the worker thread.
     */
    private volatile int state = STATE_IDLE;
    private static CaptivePortalProbe sInstance;
    private static CaptivePortalProbe sSecondaryInstance;
    /**
     * 1 for getInstance, 2 for getSecondaryInstance; passed to checkNetwork and on to the
     * connection factory as its type.
     */
    private int mode;
    /**
     * Identifier of the network seen when the last check finished.
     */
    private String ssid = null;

    private CaptivePortalProbe(int mode) {
        this.mode = mode;
        // portalUrl is preset only when the system property, read with a default, differs from a
        // fixed value; otherwise it stays null and checkNetwork fills it from ConfigCache.
        if (!getSystemProperty(XorStringDecoder.decodeXor(new byte[]{}, 0x4A), StringDecoder.decrypt2(new byte[]{}, 0x96)).equals(XorStringDecoder.decodeXor(new byte[]{}, 0xA3))) {
            this.portalUrl = XorStringDecoder.decodeXor(new byte[]{}, 0x64);
        }
    }

    public static CaptivePortalProbe getInstance() {
        if (sInstance == null) {
            synchronized (CaptivePortalProbe.class) {
                if (sInstance == null) {
                    // Created lazily on first call with mode 1.
                    sInstance = new CaptivePortalProbe(1);
                }
            }
        }
        return sInstance;
    }

    public void startCheck(Context context) {
        // Until the download manager is initialized no check starts and state is left unchanged.
        if (!DownloadManager.getInstance().isInit()) {
            return;
        }
        // A check already in flight is not duplicated; callers learn the result through the notify
        // on lock.
        if (state == STATE_CHECKING) {
            VLog.i(XorStringDecoder.decodeXor(new byte[]{}, 0xE5), XorStringDecoder.decodeXor(new byte[]{}, 0x5E) + mode);
            return;
        }
        // Set before the task runs so calls made meanwhile see STATE_CHECKING and return early.
        state = STATE_CHECKING;

        final Context ctx = context;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                boolean hasPortal = checkNetwork(ctx, mode);
                synchronized (lock) {
                    // State and ssid are written under lock together so a waiter woken by
                    // notifyAll reads a matching pair.
                    state = hasPortal ? STATE_PORTAL : STATE_NOT_PORTAL;
                    // Read after the probe, so the identifier is the network present when the
                    // check ended.
                    ssid = getNetworkIdentifier(ctx);
                    VLog.i(XorStringDecoder.decodeXor(new byte[]{}, 0x08), StringDecoder.decrypt2(new byte[]{}, 0xF0) + ssid + XorStringDecoder.decodeXor(new byte[]{}, 0x31) + state);
                    lock.notifyAll();
                }
            }
        };

        // On the main thread the network work is posted to a worker; on any other thread it runs
        // inline, so state is final when startCheck returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ThreadManager.getInstance().post(task, StringDecoder.decrypt2(new byte[]{}, 0x6B));
        } else {
            task.run();
        }
    }

    /**
     * Result may be null (no context, no Wi-Fi and no readable SIM) or "0" from
     * getSimOperatorDigits.
     */
    private String getNetworkIdentifier(Context context) {
        String key = this.getWifiSsid(context);
        if (TextUtils.isEmpty(key)) {
            key = this.getSimOperatorDigits(context);
        }
        return key;
    }

    public boolean isCaptivePortal(Context context) {

        if (!DownloadManager.getInstance().isInit()) {
            return false;
        }
        boolean portal = false;
        String identifier = this.getNetworkIdentifier(context);
        // The cached verdict is reused only when the identifier matches and the last result was
        // STATE_NOT_PORTAL; a previous STATE_PORTAL result, a changed SSID or a never-run check
        // all trigger a new probe.
        if (ssid == null || !ssid.equals(identifier) || state != STATE_NOT_PORTAL) {
            // need to check again
            startCheck(context);
            synchronized (lock) {
                // After an inline check the state is already final and nothing waits; otherwise it
                // waits at most 5000 ms, and on timeout or interruption state may still be
                // STATE_CHECKING, giving false.
                if (state != STATE_NOT_PORTAL && state != STATE_PORTAL) {
                    try {
                        lock.wait(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (state == STATE_PORTAL) {
            portal = true;
        }
        return portal;
    }

    /**
     * Returns the SSID only when the active network is Wi-Fi; null for other networks, missing
     * services or any exception.
     */
    private String getWifiSsid(Context context) {
        String ret = null;
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(StringDecoder.decrypt2(new byte[]{}, 0xF9));
            if (conMgr == null) {
                return null;
            }
            NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
            if (netInfo != null && ConnectivityManager.TYPE_WIFI == netInfo.getType()) {
                WifiManager mgr = (WifiManager) context.getApplicationContext().getSystemService(XorStringDecoder.decodeXor(new byte[]{}, 0x2B));
                if (mgr != null) {
                    WifiInfo connInfo = mgr.getConnectionInfo();
                    if (connInfo != null) {
                        ret = connInfo.getSSID();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns "0" when the telephony service or a 5-character operator is missing, and null when
     * context is null or the service lookup throws.
     */
    private String getSimOperatorDigits(Context context) {
        if (context == null) {
            return null;
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(StringDecoder.decrypt2(new byte[]{0x55, 0x44, 0x68, 0x58, 0x4F, 0x56, 0x77, 0x3D, 0x0A}, 0x20));
            if (manager == null) {
                return String.valueOf(0);
            }

            String operator = manager.getSimOperator();
            if (operator == null || operator.length() < 5) {
                return String.valueOf(0);
            }
            StringBuilder builder = new StringBuilder();
            try {
                int len = operator.length();
                // Only the first six characters are scanned, e.g. "3102601" is read as "310260".
                if (len > 6) {
                    len = 6;
                }
                // leading run of digits within the first six characters
                for (int i = 0; i < len; i++) {
                    // Non-digits before the run are skipped and the first non-digit after it stops
                    // the scan, e.g. "4600x1" yields "4600".
                    char c = operator.charAt(i);
                    if (Character.isDigit(c)) {
                        builder.append(operator.charAt(i));
                    } else if (builder.length() > 0) {
                        break;
                    }
                }
                return builder.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return String.valueOf(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static CaptivePortalProbe getSecondaryInstance() {
        if (sSecondaryInstance == null) {
            synchronized (CaptivePortalProbe.class) {
                if (sSecondaryInstance == null) {
                    // Created lazily with mode 2, which probes on any network type.
                    sSecondaryInstance = new CaptivePortalProbe(2);
                }
            }
        }
        return sSecondaryInstance;
    }

    /**
     * Reads a property by reflectively invoking a static String-argument method; any Throwable, or
     * a null or empty result, yields defaultValue.
     */
    private static String getSystemProperty(String key, String defaultValue) {
        String name = null;
        try {
            Class<?> clz = Class.forName(XorStringDecoder.decodeXor(new byte[]{}, 0x75));
            Method method = clz.getMethod(StringDecoder.decrypt2(new byte[]{}, 0xCF), String.class);
            name = (String) method.invoke(null, key);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        if (name == null || name.length() == 0) {
            name = defaultValue;
        }
        return name;
    }

    private boolean checkNetwork(Context context, int mode) {
        // Resolved once; storing an empty string when no config value exists makes later calls
        // return false without asking ConfigCache again.
        if (portalUrl == null) {
            String value = com.vivo.ic.dm.cache.ConfigCache.getInstance().get(XorStringDecoder.decodeXor(new byte[]{}, 0x65), null);
            if (value == null) {
                portalUrl = "";
            } else {
                portalUrl = XorStringDecoder.decodeXor(new byte[]{}, 0xC5) + value + StringDecoder.decrypt2(new byte[]{}, 0x66);
            }
        }
        if (TextUtils.isEmpty(portalUrl)) {
            return false;
        }
        // Mode 2 always probes; mode 1 probes only on a connected Wi-Fi network and returns false
        // for mobile, no network, or any other case.
        if (mode == 2) {
            return probeWithRedirects(mode);
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(XorStringDecoder.decodeXor(new byte[]{}, 0xAE));
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                return false;
            } else if (activeNetwork != null && activeNetwork.getState() == NetworkInfo.State.CONNECTED && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return probeWithRedirects(mode);
            }
            return false;
        }
    }

    /**
     * Returns null when the factory yields no connection; otherwise sets both timeouts and two
     * request headers before returning it unconnected.
     */
    private HttpURLConnection openConnection(String urlStr, int type) throws IOException {
        URL url = new URL(urlStr);
        HttpURLConnection conn = (HttpURLConnection) HttpConnectionFactory.getInstance().openConnection(url, null, type);
        if (conn == null) return null;
        conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
        conn.setReadTimeout(CONNECT_TIMEOUT_MS);
        conn.setRequestProperty(StringDecoder.decrypt2(new byte[]{}, 0xC2), StringDecoder.decrypt2(new byte[]{}, 0xD8));
        conn.setRequestProperty(StringDecoder.decrypt2(new byte[]{}, 0x0A), StringDecoder.decrypt2(new byte[]{}, 0x32));
        conn.setDoOutput(true);
        conn.setDoInput(true);

        return conn;
    }

    /**
     * Returns true when a 200 or 204 body matches a portal pattern, or when the SSL peer cannot be
     * verified; other replies and IO errors give false, and a followable redirect leaves through
     * RedirectException.
     */
    private boolean readResponse(RedirectState rs, HttpURLConnection conn) throws RedirectException {
        InputStream in = null;
        BufferedReader reader = null;
        try {
            boolean ret = false;
            int code = conn.getResponseCode();
            VLog.d(XorStringDecoder.decodeXor(new byte[]{}, 0xE4), StringDecoder.decrypt2(new byte[]{}, 0xDE) + code);
            // A 204 normally has an empty body, so it skips matching and yields false.
            if (code == HttpURLConnection.HTTP_NO_CONTENT || code == HttpURLConnection.HTTP_OK) {
                in = conn.getInputStream();
                reader = new BufferedReader(new InputStreamReader(in, XorStringDecoder.decodeXor(new byte[]{}, 0xED)));

                StringBuilder builder = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                String response = builder.toString();
                VLog.d(StringDecoder.decrypt2(new byte[]{}, 0x63), StringDecoder.decrypt2(new byte[]{}, 0x54) + response);

                if (!TextUtils.isEmpty(response)) {
                    boolean matched = false;
                    Matcher matcher = null;
                    for (String pattern : PORTAL_PATTERNS) {
                        // Patterns are compiled on every call and matched case-insensitively; the
                        // first one found wins, so matcher holds that match when matched is true.
                        Pattern compiledPattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
                        matcher = compiledPattern.matcher(response);
                        if (matcher.find()) {
                            matched = true;
                            break;
                        }
                    }
                    if (matched) {
                        VLog.d(StringDecoder.decrypt2(new byte[]{}, 0xFB), StringDecoder.decrypt2(new byte[]{}, 0x82) + matcher.group());
                        ret = true;
                    }
                }
            } else if (code == HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_MOVED_TEMP || code == HttpURLConnection.HTTP_SEE_OTHER || code == 307) {
                handleRedirect(rs, conn, code);
            }
            return ret;
        } catch (SSLPeerUnverifiedException e) {
            VLog.i(XorStringDecoder.decodeXor(new byte[]{}, 0xAA), XorStringDecoder.decodeXor(new byte[]{}, 0xFE) + e);
            return true;
        } catch (IOException e) {
            VLog.i(XorStringDecoder.decodeXor(new byte[]{}, 0x56), StringDecoder.decrypt2(new byte[]{}, 0x80) + e);
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    private void handleRedirect(RedirectState rs, HttpURLConnection conn, int redirectCode) throws RedirectException {
        VLog.i(XorStringDecoder.decodeXor(new byte[]{}, 0x3C), XorStringDecoder.decodeXor(new byte[]{}, 0x1D) + redirectCode);
        if (rs.redirectCount >= MAX_REDIRECTS) {
            return;
        }
        String newLocationValue = conn.getHeaderField(XorStringDecoder.decodeXor(new byte[]{}, 0x0C));
        if (TextUtils.isEmpty(newLocationValue)) {
            return;
        }
        VLog.d(XorStringDecoder.decodeXor(new byte[]{}, 0xFB), XorStringDecoder.decodeXor(new byte[]{}, 0x1D) + newLocationValue);
        try {
            URI relativeURI = new URI(rs.originalUrl);
            URI absoluteURI = relativeURI.resolve(new URI(newLocationValue));
            newLocationValue = absoluteURI.toString();
        } catch (URISyntaxException ex) {
            VLog.d(StringDecoder.decrypt2(new byte[]{}, 0xE6), XorStringDecoder.decodeXor(new byte[]{}, 0x89) + newLocationValue + StringDecoder.decrypt2(new byte[]{}, 0x97) + rs.originalUrl);
            return;
        }
        rs.redirectCount++;
        rs.url = newLocationValue;
        throw new RedirectException();
    }

    private boolean probeWithRedirects(int mode) {
        boolean ret = false;
        RedirectState state = new RedirectState();
        state.url = portalUrl;
        state.originalUrl = portalUrl;
        boolean done = false;
        int errorCount = 0;
        try {
            // Each redirect adds one error, and after 7 handleRedirect stops throwing, so
            // redirects alone end the loop at errorCount 7; a timeout ends it once the combined
            // count reaches 3.
            while (!done && errorCount < 10) {
                HttpURLConnection conn = null;
                try {
                    conn = openConnection(state.url, mode);
                    // A null connection ends probing with false, without retry.
                    if (conn == null)
                        return false;
                    ret = readResponse(state, conn);
                    done = true;
                } catch (RedirectException re) {
                    VLog.i(XorStringDecoder.decodeXor(new byte[]{}, 0x70), XorStringDecoder.decodeXor(new byte[]{}, 0xBC) + errorCount);
                    errorCount++;
                } catch (SocketTimeoutException te) {
                    // open or read time out
                    VLog.i(StringDecoder.decrypt2(new byte[]{}, 0xE3), XorStringDecoder.decodeXor(new byte[]{}, 0x65) + errorCount);
                    errorCount++;
                    if (errorCount >= MAX_RETRIES) {
                        done = true;
                    }
                } finally {
                    // Each attempt's connection is disconnected before the next round or the
                    // return.
                    if (conn != null)
                        conn.disconnect();
                }
            }
        } catch (Exception ex) {
            // Any other exception from openConnection stops probing and the last ret, false unless
            // a read succeeded, is returned.
            VLog.i(StringDecoder.decrypt2(new byte[]{}, 0xD9), StringDecoder.decrypt2(new byte[]{}, 0x22) + ex);
            ex.printStackTrace();
        }

        VLog.i(StringDecoder.decrypt2(new byte[]{}, 0x2E), StringDecoder.decrypt2(new byte[]{}, 0x8D) + ret + StringDecoder.decrypt2(new byte[]{}, 0x29) + this.mode);
        return ret;
    }

    /**
     * Per-probe mutable state shared between probeWithRedirects and handleRedirect.
     */
    public static class RedirectState {
        public int redirectCount;
        public String url;
        public String originalUrl;

        private RedirectState() {
        }
    }

    /**
     * Extends Throwable rather than Exception, so the outer catch in probeWithRedirects does not
     * catch it; only the inner catch sees it.
     */
    public static class RedirectException extends Throwable {
        private RedirectException() {
        }
    }

    public void checkOnce(Context context) {
        // Starts a check only if none has ever begun; after the first check state stays 1 to 3, so
        // later calls do nothing.
        if (state == STATE_IDLE) {
            startCheck(context);
        }
    }
}
