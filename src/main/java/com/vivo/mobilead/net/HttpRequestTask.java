/*
 * Sends one configured API request over HttpURLConnection and hands the parsed response back to
 * its ApiRequest, with a retry loop around it. requestWithRetry calls doRequest repeatedly.
 * doRequest checks connectivity and request state, builds a form-encoded body for type 2 and opens
 * the connection. It then writes the body and, on status 200, passes the stream through
 * config.parse and config.deliver. When HttpDNS is enabled, the host in the URL is swapped for a
 * resolved IP, and openConnectionWithOptions keeps the original host for the Host header and the
 * certificate check. A non-200 status, or an exception caught by doRequest's handlers, ends in
 * RequestException 40216, which is what makes requestWithRetry try again.
 */
package com.vivo.mobilead.net;

import android.net.Uri;

import com.vivo.httpdns.HttpDnsSDKService;
import com.vivo.httpdns.http.TlsSniSocketFactory;
import com.vivo.ic.SystemUtils;
import com.vivo.mobilead.manager.AppContextHolder;
import com.vivo.mobilead.util.AdReportUtil;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.NetworkStatusUtil;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.vivo.mobilead.util.thread.ThreadUtils2;

import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import o0OOoO.o0OOoO.o0OOoO.O0o0o0O.O0o0o0O.O0o0o0O_2;
import o0OOoO.o0OOoO.o0OOoO.O0o0o0O.O0o0o0O.o0OOoO_2;

public class HttpRequestTask extends HttpBase {

    private ApiRequest config;
    /**
     * Starts false, so the one-argument constructor never uses HttpDNS; even when true, the IP
     * path also needs the remote switch to equal 1 and a vivo phone.
     */
    private boolean useHttpDns = false;
    /**
     * The four report fields are used only when HttpDNS returns no address, as arguments to
     * AdReportUtil.reportHttpDnsFailed.
     */
    private String reportUrl;
    private String reportAdId;
    private String reportType;
    private String reportExtra;


    public HttpRequestTask(ApiRequest config) {
        this.config = config;
    }

    /**
     * 重试机制
     */
    @Override
    public Object requestWithRetry(int retryNum) throws RequestException {
        // Each attempt is a full doRequest, and the first one that returns ends the loop. With
        // retryNum of 0 or less no request is sent and the method throws at once; with 3, up to
        // three requests are sent before giving up.
        for (int i = 0; i < retryNum; i++) {
            LogUtil.d(o0OOoO_2.O0o0o0O(new byte[]{}, 2), o0OOoO_2.O0o0o0O(new byte[]{}, 252) + i);
            try {
                return doRequest();
            } catch (RequestException e) {
                // The failure is logged and swallowed so the next attempt runs; its code and
                // message are not carried into the final exception.
                LogUtil.e(o0OOoO_2.O0o0o0O(new byte[]{}, 23), o0OOoO_2.O0o0o0O(new byte[]{}, 132));
            }
        }
        throw new RequestException(40216, O0o0o0O_2.O0o0o0O(new byte[]{}, 229));
    }

    public HttpRequestTask(ApiRequest config, boolean useHttpDns, String reportUrl, String reportAdId, String reportType, String reportExtra) {
        this.config = config;
        this.useHttpDns = useHttpDns;
        this.reportUrl = reportUrl;
        this.reportAdId = reportAdId;
        this.reportType = reportType;
        this.reportExtra = reportExtra;
    }

    /**
     * Performs one attempt and returns the parsed object, which is null when parse yields nothing;
     * a non-200 status or an exception caught below ends in RequestException 40216.
     */
    public Object doRequest() throws RequestException {
        // Connectivity is checked only when an app context is held; without one, the request is
        // attempted anyway.
        if (AppContextHolder.getInstance().getContext() != null) {
            if (NetworkStatusUtil.isNetworkUnavailable(AppContextHolder.getInstance().getContext())) {
                // 当前没有网络连接，不尝试连接服务
                throw new RequestException(40216,
                        O0o0o0O_2.O0o0o0O(new byte[]{}, 187));
            }
        }
        String url = config.getUrl();

        // A request already marked completed and not cancelled is refused with code 402127 instead
        // of being sent again.
        if (config.isCompleted() && !config.isCancelled()) {
            throw new RequestException(
                    402127,
                    o0OOoO_2.O0o0o0O(new byte[]{}, 227));
        }
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        LogUtil.d(O0o0o0O_2.O0o0o0O(new byte[]{}, 125),
                O0o0o0O_2.O0o0o0O(new byte[]{}, 26) + url + O0o0o0O_2.O0o0o0O(new byte[]{}, 200));
        int type = config.getType();
        Uri.Builder builder = new Uri.Builder();
        // Only type 2 carries parameters: they become an encoded query string that is written as
        // the request body below. A null map is treated as empty.
        if (type == 2) {
            Map<String, String> params = config.getParams();
            if (params == null) {
                params = new HashMap<>();
            }
            Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> param = it.next();
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        String query = builder.build().getEncodedQuery();
        LogUtil.d(o0OOoO_2.O0o0o0O(new byte[]{}, 157),
                O0o0o0O_2.O0o0o0O(new byte[]{}, 128) + url);
        try {
            URL realUrl = new URL(url);
            if (useHttpDns && com.vivo.mobilead.manager.ConfigManager.getInstance().getHttpDnsSwitch() == 1 && SystemUtils.isVivoPhone()) {
                String host = realUrl.getHost();
                String[] ipsByHostSync = HttpDnsSDKService.getIpsByHostSync(O0o0o0O_2.O0o0o0O(new byte[]{}, 55), host);
                if (ipsByHostSync != null && ipsByHostSync.length > 0) {
                    // Only the first resolved address is used. The host text in the URL is
                    // replaced by that IP, so the socket goes straight to the address, while the
                    // header set below still names the original host to the server.
                    String ip = ipsByHostSync[0];
                    String casUrl = url.replaceFirst(host, ip);
                    connection = openConnectionWithOptions(casUrl, true, host);
                    connection.setRequestProperty(O0o0o0O_2.O0o0o0O(new byte[]{}, 178), host);
                } else {
                    // With no address from HttpDNS the request falls back to the original URL, and
                    // the failure is reported on a serial background thread so the report does not
                    // hold up this request.
                    connection = openConnection2(url);
                    ThreadUtils2.executeSerial(new SafeRunnable() {

                        @Override
                        public void safelyRun() {
                            AdReportUtil.reportHttpDnsFailed(reportUrl, reportAdId, reportType, reportExtra);
                        }
                    });

                }
            } else {
                connection = openConnection2(url);
            }

            // Connect and read each time out after 10 seconds; a timeout surfaces as an
            // IOException and ends in the 40216 failure.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // For type 2 the body length is fixed before the output stream is opened. After the
            // write, both streams are closed and set to null so the finally block does not close
            // them a second time.
            if (type == 2) {
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(query.getBytes().length);
                connection.setRequestMethod(O0o0o0O_2.O0o0o0O(new byte[]{}, 68));
                outputStream = connection.getOutputStream();
                bufferedOutputStream = new BufferedOutputStream(outputStream);
                bufferedOutputStream.write(query.getBytes(config.getParamsEncoding()));
                bufferedOutputStream.flush();
                bufferedOutputStream.close();
                bufferedOutputStream = null;
                outputStream.close();
                outputStream = null;
            } else {
                // Type 1 only sets a request method; any other type keeps the connection's
                // default.
                if (type == 1) {
                    connection.setRequestMethod(o0OOoO_2.O0o0o0O(new byte[]{}, 165));
                }
            }

            // Reading the header fields makes the connection send the request, so this must come
            // after the body is written. The headers are flattened to one value per name for
            // EncryptedPayload.
            Map<String, String> headers = HttpUtils.toSingleValueMap(connection.getHeaderFields());
            LogUtil.d(o0OOoO_2.O0o0o0O(new byte[]{}, 164),
                    O0o0o0O_2.O0o0o0O(new byte[]{}, 25) + connection.getResponseCode());
            // getResponseCode is called twice, but HttpURLConnection caches the status after the
            // first call.
            if (connection.getResponseCode() == 200) {
                inputStream = connection
                        .getInputStream();
                Object deliver = null;
                try {
                    // The body stream and headers go to config.parse; only a non-null result is
                    // delivered, and that same result is returned.
                    EncryptedPayload response = new EncryptedPayload(
                            inputStream, headers);
                    deliver = config.parse(response);
                    if (deliver != null) {
                        config.deliver(deliver);
                    }
                } catch (RequestException e1) {
                    throw e1;
                }
                return deliver;
            } else {
                // A non-200 status is only logged; control then falls to the final throw.
                LogUtil.d(O0o0o0O_2.O0o0o0O(new byte[]{}, 80),
                        o0OOoO_2.O0o0o0O(new byte[]{}, 26)
                                + "false");
            }
        } catch (EOFException e) {
            // Each caught exception is logged, and after cleanup the method reaches the 40216
            // throw.
            LogUtil.e(o0OOoO_2.O0o0o0O(new byte[]{}, 165),
                    O0o0o0O_2.O0o0o0O(new byte[]{}, 30), e);
        } catch (IOException e) {
            LogUtil.e(O0o0o0O_2.O0o0o0O(new byte[]{}, 174),
                    o0OOoO_2.O0o0o0O(new byte[]{}, 204), e);
        } catch (Exception e) {
            LogUtil.e(o0OOoO_2.O0o0o0O(new byte[]{}, 212),
                    o0OOoO_2.O0o0o0O(new byte[]{}, 156), e);
        } finally {
            // Cleanup runs on every path; a stream still open here belongs to an attempt that
            // failed partway through.
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (Exception e) {
                    LogUtil.e(O0o0o0O_2.O0o0o0O(new byte[]{}, 238),
                            o0OOoO_2.O0o0o0O(new byte[]{}, 252) + e);
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    LogUtil.e(o0OOoO_2.O0o0o0O(new byte[]{}, 179),
                            O0o0o0O_2.O0o0o0O(new byte[]{}, 104) + e);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    LogUtil.e(O0o0o0O_2.O0o0o0O(new byte[]{}, 7),
                            O0o0o0O_2.O0o0o0O(new byte[]{}, 77) + e);
                }
            }
            // disconnect releases the connection after each attempt, whether it succeeded or not.
            if (connection != null) {
                connection.disconnect();
            }
        }
        throw new RequestException(40216,
                o0OOoO_2.O0o0o0O(new byte[]{},
                        155));
    }


    /**
     * Opens the URL as given; HTTPS connections get the default SSL factory.
     */
    private HttpURLConnection openConnection2(String url) throws IOException {

        return openConnectionWithOptions(url, false, "");
    }

    /**
     * Opens the URL and changes TLS setup only for HTTPS. With useSni, host is the name the IP in
     * the URL stands for. Plain HTTP connections are returned untouched.
     */
    private HttpURLConnection openConnectionWithOptions(final String url, final boolean useSni, final String host) throws IOException {
        URL realUrl = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) realUrl.openConnection();

        if (connection instanceof HttpsURLConnection) {
            if (useSni) {
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) connection;
                // The connection's SSL socket factory is replaced by a TlsSniSocketFactory built
                // around this same connection.
                TlsSniSocketFactory sslSocketFactory = new TlsSniSocketFactory(httpsURLConnection);
                httpsURLConnection.setSSLSocketFactory(sslSocketFactory);
                // 以 IP 直连时按原始域名校验证书
                httpsURLConnection.setHostnameVerifier(new HostnameVerifier() {

                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        // The hostname argument is ignored; the platform's default verifier checks
                        // the session against the captured original host.
                        HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                        return hv.verify(host, session);
                    }
                });
            } else {
                HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
                // HTTPS connections that do not use SNI get their SSL factory from
                // HttpUtils.applyDefaultSslFactory.
                HttpUtils.applyDefaultSslFactory(httpsConnection);
            }
        }

        return connection;
    }
}
