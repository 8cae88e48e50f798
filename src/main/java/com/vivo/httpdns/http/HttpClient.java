/*
 * Sends a request's URL once to its current target with GET, applying the given TLS socket factory
 * and hostname verifier only to https connections, with 5 second connect and read timeouts. Any
 * status code becomes an HttpResponse; a failure to connect or a non-HTTP URL becomes an
 * HttpException, and the connection is disconnected once the call ends.
 */
package com.vivo.httpdns.http;

import com.vivo.httpdns.config.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Sends one request (GET) to its current server and reads the answer.
 */
public class HttpClient {
    private static final int TIMEOUT_MS = 5000;

    private final HttpRequest request;
    private final SSLSocketFactory socketFactory;
    private final HostnameVerifier hostnameVerifier;

    public HttpClient(HttpRequest request, Config config, SSLSocketFactory socketFactory, HostnameVerifier hostnameVerifier) {
        this.request = request;
        this.socketFactory = socketFactory;
        this.hostnameVerifier = hostnameVerifier;
    }

    public HttpResponse execute() throws HttpException {
        // No target left means no server to ask, so it fails before building a URL.
        if (request.getTarget() == null) {
            throw new HttpException("no server", null);
        }
        String url = request.url();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection instanceof HttpsURLConnection) {
                if (socketFactory != null) {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(socketFactory);
                }
                if (hostnameVerifier != null) {
                    ((HttpsURLConnection) connection).setHostnameVerifier(hostnameVerifier);
                }
            }
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            HttpResponse response = new HttpResponse();
            // The connection is made and the request sent here; an IOException goes to the
            // HttpException below.
            response.code = connection.getResponseCode();
            response.detail = url;
            // For codes of 400 and up the body is on the error stream, which may be null and then
            // gives an empty body.
            InputStream in = response.code < 400 ? connection.getInputStream() : connection.getErrorStream();
            try {
                response.body = in == null ? "" : read(in);
            } catch (IOException e) {
                response.exception = e;
            }
            return response;
        } catch (IOException | ClassCastException e) {
            throw new HttpException(url, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Stops at end of stream; the body is decoded as UTF-8 and the stream closed by the
            // try-with-resources.
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
