package com.vivo.ic.dm.network;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

/**
 * Opens the connections of the download helpers, through a proxy when one is given; redirects are left to the
 * caller.
 */
public final class HttpConnectionFactory {
    private static final HttpConnectionFactory INSTANCE = new HttpConnectionFactory();

    public static HttpConnectionFactory getInstance() {
        return INSTANCE;
    }

    public URLConnection openConnection(URL url, Proxy proxy, int type) throws IOException {
        URLConnection connection = proxy == null ? url.openConnection() : url.openConnection(proxy);
        if (connection instanceof HttpURLConnection) {
            ((HttpURLConnection) connection).setInstanceFollowRedirects(false);
        }
        return connection;
    }
}
