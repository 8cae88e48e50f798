/*
 * Checks whether a URL answers, returning true only for status codes 200 through 399 and false
 * when the network is down or on any exception. When HTTPDNS is requested, the config switch
 * equals 1 and the device is a vivo phone, the host is resolved to IPs and the first IP replaces
 * the host in the URL. That connection gets an SNI socket factory and verifies the certificate
 * against the original host name. If no IP comes back, it falls back to a normal connection and
 * reports the tracking values on a serial thread. Static getters expose those tracking values.
 */
package com.vivo.mobilead.net;

import android.content.Context;

import com.vivo.httpdns.HttpDnsSDKService;
import com.vivo.httpdns.http.TlsSniSocketFactory;
import com.vivo.ic.SystemUtils;
import com.vivo.mobilead.manager.AppContextHolder;
import com.vivo.mobilead.manager.ConfigManager;
import com.vivo.mobilead.util.AdReportUtil;
import com.vivo.mobilead.util.AppInfoProvider;
import com.vivo.mobilead.util.IoUtil;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.NetworkStatusUtil;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.vivo.mobilead.util.thread.ThreadUtils2;

import java.io.Closeable;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class UrlChecker extends HttpBase {
    /**
     * The false initializer is always replaced by the constructor argument.
     */
    private boolean useHttpDns = false;
    private String trackUrl;
    private String trackKey;
    private String trackTag;
    private String trackValue;

    public UrlChecker(boolean useHttpDns,String trackUrl, String trackKey, String trackTag, String trackValue) {
        this.useHttpDns = useHttpDns;
        this.trackUrl = trackUrl;
        this.trackKey = trackKey;
        this.trackTag = trackTag;
        this.trackValue = trackValue;
    }

    public boolean checkUrl(String url) {
        Context context1 = AppContextHolder.getInstance().getContext();
        // With no context the network check is skipped and the request is attempted anyway.
        if (context1 != null) {
            if (!NetworkStatusUtil.isNetworkConnected(AppContextHolder.getInstance().getContext())) {
                return false;
            }
        }
        boolean isSuccess = false;
        HttpURLConnection connection = null;

        try {

            URL urlToCheck = new URL(url);
            if(useHttpDns && ConfigManager.getInstance().getHttpDnsSwitch() == 1 && SystemUtils.isVivoPhone()) {
                String hostName = urlToCheck.getHost();
                // Synchronous lookup, so checkUrl blocks until the resolver answers.
                String[] ips = HttpDnsSDKService.getIpsByHostSync(StringDecoder.decrypt2(new byte[]{}, 158), hostName);

                if (ips != null && ips.length > 0) {
                    String newUrl = url.replaceFirst(hostName, ips[0]);
                    URL newUrlToCheck;
                    newUrlToCheck = new URL(newUrl);
                    // Passing true installs the SNI factory and a verifier bound to the original
                    // host name, because the URL now carries only the IP.
                    connection = openSniConnection(newUrlToCheck, true, hostName);
                    connection.setRequestProperty(StringDecoder.decrypt2(new byte[]{}, 185), hostName);
                } else {
                    connection = openConnection(urlToCheck);
                    // Reporting runs off this thread, so it does not delay or affect the check's
                    // result.
                    ThreadUtils2.executeSerial(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            AdReportUtil.report(trackUrl, trackKey, trackTag, trackValue);
                        }
                    });
                }
            } else {
                connection = openConnection(urlToCheck);
            }
            // Ten seconds each for connecting and for reading.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(false);
            connection.setUseCaches(false);
            connection.setRequestMethod(XorStringDecoder.decodeXor(new byte[]{}, 43));
            connection.setRequestProperty(XorStringDecoder.decodeXor(new byte[]{}, 29),
                    AppInfoProvider.getInstance().getUserAgent());

            // Sends the request; a failure here lands in the catch blocks and leaves isSuccess
            // false.
            int responseCode = connection.getResponseCode();
            LogUtil.info(StringDecoder.decrypt2(new byte[]{}, 23), XorStringDecoder.decodeXor(new byte[]{}, 170) + responseCode);

            if (responseCode >= 200 && responseCode <= 399) {
                isSuccess = true;
            }

        } catch (java.io.EOFException e) {

            LogUtil.error(XorStringDecoder.decodeXor(new byte[]{}, 206), XorStringDecoder.decodeXor(new byte[]{}, 92), e);
        } catch (IOException e) {

            LogUtil.error(XorStringDecoder.decodeXor(new byte[]{}, 200), StringDecoder.decrypt2(new byte[]{}, 59), e);
        } catch (Exception e) {

            LogUtil.error(XorStringDecoder.decodeXor(new byte[]{}, 175), StringDecoder.decrypt2(new byte[]{}, 192), e);
        } finally {
            try {

                IoUtil.closeAll(new Closeable[]{null});
                IoUtil.closeAll(new Closeable[]{null});

                if (connection != null) {
                    // Releases the connection on every path, including after exceptions.
                    connection.disconnect();
                }
            } catch (Exception e) {
                LogUtil.error(StringDecoder.decrypt2(new byte[]{}, 149), XorStringDecoder.decodeXor(new byte[]{}, 72) + e);
            }
        }

        return isSuccess;
    }

    /**
     * Plain path: no SNI, and HTTPS connections get the default SSL factory.
     */
    private HttpURLConnection openConnection(URL url) throws IOException {
        return openSniConnection(url, false, "");
    }

    /**
     * Non-HTTPS connections are returned unchanged. For HTTPS with requiresce true, the verifier
     * ignores the name it is given and checks the session against the ip parameter, which checkUrl
     * fills with the original host name.
     */
    private HttpURLConnection openSniConnection(URL url, boolean requiresce, final String ip) throws IOException {
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        if (urlConnection instanceof HttpsURLConnection) {
            if (requiresce) {
                HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) urlConnection;

                TlsSniSocketFactory factory = new TlsSniSocketFactory(httpsUrlConnection);
                httpsUrlConnection.setSSLSocketFactory(factory);
                httpsUrlConnection.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String s, SSLSession sslSession) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(ip, sslSession);
                    }
                });
            } else {
                HttpUtils.applyDefaultSslFactory((HttpsURLConnection) urlConnection);
            }
        }

        return urlConnection;
    }

    /**
     * Static accessors for the tracking values passed to the constructor.
     */
    public static String getTrackUrl(UrlChecker checker) {
        return checker.trackUrl;
    }
    public static String getTrackKey(UrlChecker checker) {
        return checker.trackKey;
    }
    public static String getTrackTag(UrlChecker checker) {
        return checker.trackTag;
    }
    public static String getTrackValue(UrlChecker checker) {
        return checker.trackValue;
    }
}
