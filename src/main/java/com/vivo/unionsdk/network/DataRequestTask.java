/*
 * Runs one HTTP request as a SafetyTask and reports the outcome to a DataLoadListener. doTask
 * opens the connection and may add a signature parameter to the request parameters. It writes them
 * as a form-encoded or JSON body, then either parses a 200 response through the DataParser or
 * hands the raw stream to a StreamLoadListener. Failures are reported as LoadError codes: 0 for
 * connection or I/O exceptions, 1 when parsing fails and 2 when the response cannot be used. Every
 * exit path closes the input stream and disconnects.
 */
package com.vivo.unionsdk.network;

import android.text.TextUtils;

import com.vivo.unionsdk.account.SdkStarter;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import protect.strings.runtime.cipher.decoder.StringCipher;
import app.crypto.StringDecoder;

import org.json.JSONObject;

public class DataRequestTask extends SafetyTask {
    private static final Charset UTF8_CHARSET = StandardCharsets.UTF_8;
    private DataLoadListener listener;
    /**
     * Held by reference, and doTask may add a signature parameter to it, so the caller's map
     * changes too.
     */
    private HashMap<String, String> params;
    private DataParser parser;
    /**
     * Value 1 selects one request method; any other value selects the other.
     */
    private int requestMethod = 0;
    private boolean sendJsonBody = false;
    private String url;

    public DataRequestTask(HashMap<String, String> hashMap, int i, String str, DataLoadListener dataLoadListener, DataParser dataParser) {
        this.params = hashMap;
        this.url = str;
        this.listener = dataLoadListener;
        this.parser = dataParser;
        this.requestMethod = i;
    }

    /**
     * Each pair is URL-encoded as key=value followed by '&', so the result keeps a trailing '&'.
     * Example: {a: "x y", b: null} gives "a=x+y&b=&" in HashMap iteration order, with null values
     * written as empty.
     */
    private String buildFormBody(Map<String, String> map) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            String str;
            for (Map.Entry<String, String> entry : map.entrySet()) {
                stringBuilder.append(URLEncoder.encode(entry.getKey(), UTF8_CHARSET.name()));
                stringBuilder.append('=');
                str = entry.getValue();
                stringBuilder.append(str == null ? "" : URLEncoder.encode(str, UTF8_CHARSET.name()));
                stringBuilder.append('&');
            }
            str = stringBuilder.toString();
            return str;
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    @Override
    public void doTask() {
        // When the SDK is disabled, no request is made and the listener gets no callback at all.
        if (!SdkStarter.getInstance().isEnabled()) {
            return;
        }
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        boolean requestFailed = false;
        try {
            try {
                connection = (HttpURLConnection) new URL(this.url).openConnection();
                if (this.requestMethod == 1) {
                    connection.setRequestMethod(StringCipher.decrypt(new byte[0], 136));
                } else {
                    connection.setRequestMethod(StringCipher.decrypt(new byte[0], 15));
                }
                // Connect timeout in milliseconds. Expiry throws, and the catch below reports it
                // as LoadError(0).
                connection.setConnectTimeout(5000);
                connection.setDoInput(true);
                connection.setInstanceFollowRedirects(true);
                if (this.sendJsonBody) {
                    connection.setRequestProperty(StringCipher.decrypt(new byte[0], 185),
                            StringCipher.decrypt(new byte[0], 135));
                }
                if (this.params != null) {
                    // The signature is used only when the helper returns at least two elements
                    // with a non-empty key and value; otherwise the parameters are sent unsigned.
                    String[] signParam = UrlHelpers.getSignParamForPostRequest(this.params);
                    String signKey;
                    String signValue;
                    if (signParam.length > 1) {
                        signKey = signParam[0];
                        signValue = signParam[1];
                    } else {
                        signValue = null;
                        signKey = null;
                    }
                    if (!TextUtils.isEmpty(signKey) && !TextUtils.isEmpty(signValue)) {
                        this.params.put(signKey, signValue);
                    }
                    // Output must be enabled before getOutputStream is called; a body is written
                    // only when params is non-null.
                    connection.setDoOutput(true);
                    PrintWriter writer = new PrintWriter(connection.getOutputStream());
                    if (this.sendJsonBody) {
                        writer.write(new JSONObject(this.params).toString());
                    } else {
                        writer.write(buildFormBody(this.params));
                    }
                    writer.flush();
                    writer.close();
                }
                // A 200 response is parsed only when a parser exists. A 200 with no parser falls
                // through to the stream or failure branches.
                if (connection.getResponseCode() == 200 && this.parser != null) {
                    inputStream = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, UTF8_CHARSET));
                    StringBuilder stringBuilder = new StringBuilder();
                    // A separator is appended after each line, so the JSON text carries one
                    // separator per line, including after the last.
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        stringBuilder.append(line);
                        stringBuilder.append(StringCipher.decrypt(new byte[0], 135));
                    }
                    // Any exception from JSON parsing, from the parser or from onDataLoadSucceeded
                    // itself is reported as LoadError(1).
                    try {
                        DataResult data = this.parser.parseData(new JSONObject(stringBuilder.toString()));
                        if (this.listener != null) {
                            this.listener.onDataLoadSucceeded(data);
                        }
                    } catch (Exception e) {
                        if (this.listener != null) {
                            this.listener.onDataLoadFailed(new LoadError(1));
                        }
                        LOG.e(StringDecoder.decode(new byte[0], 246), StringCipher.decrypt(new byte[0], 166), e);
                    }
                } else if (this.listener instanceof StreamLoadListener) {
                    // Stream listeners receive the raw response body
                    inputStream = connection.getInputStream();
                    // For error statuses HttpURLConnection.getInputStream throws an IOException,
                    // which lands in the outer catch as LoadError(0) rather than here. The stream
                    // is closed after onStreamReceived returns, so the listener must read it
                    // before returning.
                    if (inputStream == null) {
                        this.listener.onDataLoadFailed(new LoadError(2));
                    } else {
                        ((StreamLoadListener) this.listener).onStreamReceived(inputStream);
                    }
                } else if (this.listener != null) {
                    // A plain listener gets LoadError(2) for non-200 responses, or for a 200 when
                    // there is no parser.
                    this.listener.onDataLoadFailed(new LoadError(2));
                }
            } catch (Exception e) {
                // Marks the exception path so the cleanup after the try still closes and
                // disconnects before returning.
                requestFailed = true;
                if (this.listener != null) {
                    this.listener.onDataLoadFailed(new LoadError(0));
                }
                LOG.e(StringDecoder.decode(new byte[0], 200), StringCipher.decrypt(new byte[0], 76), e);
            }
        } catch (Throwable t) {
            // Reached only for throwables that escape the inner catch, such as Errors or an
            // exception thrown by the listener's failure callback. Resources are released before
            // rethrowing.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException closeError) {
                    LOG.e(StringCipher.decrypt(new byte[0], 74), StringDecoder.decode(new byte[0], 95), closeError);
                    if (this.listener != null) {
                        this.listener.onDataLoadFailed(new LoadError(0));
                    }
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
            throw t;
        }
        if (requestFailed) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException closeError) {
                    LOG.e(StringDecoder.decode(new byte[0], 78), StringCipher.decrypt(new byte[0], 216), closeError);
                    if (this.listener != null) {
                        this.listener.onDataLoadFailed(new LoadError(0));
                    }
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
            return;
        }
        // Normal completion path. Either response branch may have opened the stream, so it is
        // closed here, and a close failure is reported as LoadError(0).
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException closeError) {
                LOG.e(StringDecoder.decode(new byte[0], 26), StringDecoder.decode(new byte[0], 150), closeError);
                if (this.listener != null) {
                    this.listener.onDataLoadFailed(new LoadError(0));
                }
            }
        }
        if (connection != null) {
            connection.disconnect();
        }
    }
}
