/*
 * Sends a POST with a JSON content type and a gzip Content-Encoding header, so the body must
 * already be gzip-compressed. The caller receives the okhttp Response and must close it.
 */
package app.cache.net;

import java.io.IOException;

import app.net.http.HttpClientManager;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Posts a gzip'd batch to the backup collection URL through the shared okhttp client. */
public class HttpClient {
    private static final HttpClient instance = new HttpClient();

    public static HttpClient getInstance() {
        return instance;
    }

    public Response post(String url, byte[] body) throws IOException {
        Request request = new Request.Builder().url(url)
                .header("Content-Encoding", "gzip")
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build();
        // execute is synchronous and blocks the calling thread until the response arrives or the
        // call fails with IOException.
        return HttpClientManager.getInstance().client.newCall(request).execute();
    }
}
