/*
 * Holds one OkHttp client, built with the HttpConfig timeouts and no proxy, and offers synchronous
 * and asynchronous GET and POST helpers that copy each response's status code, message and body
 * into an HttpResponse. Callers normally get the shared instance from getInstance, which creates
 * it lazily under a static lock. Synchronous methods block on execute and return the filled
 * result. Asynchronous methods enqueue the request and report through a ResponseCallback, with
 * ERROR_CODE as the code when the transport fails. Body helpers choose a media type decoded at
 * runtime and hand off to post, postForBytes or enqueuePost, while the GET paths build their URL
 * through buildUrl.
 */
package app.net.http;

import java.io.IOException;
import java.net.Proxy;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import app.asset.loader.Logger;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClientManager {
    public static String TAG = "HttpClientManager";
    public static HttpClientManager instance;
    /**
     * Code put into a result when an asynchronous call fails before any HTTP status exists, so
     * callbacks can tell it apart from real status codes.
     */
    public static int ERROR_CODE = -1;
    /**
     * Static lock shared by all callers, used only to guard lazy creation in getInstance.
     */
    public static ReentrantLock lock = new ReentrantLock();
    public OkHttpClient client;
    public HttpConfig config;

    public HttpClientManager() {
        try {
            config = new HttpConfig();
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Timeouts come from a fresh HttpConfig and are read as seconds; Proxy.NO_PROXY makes
            // every connection go direct, whatever the system proxy settings are.
            client = builder.connectTimeout(config.connectTimeout, TimeUnit.SECONDS)
                    .readTimeout(config.readTimeout, TimeUnit.SECONDS)
                    .writeTimeout(config.writeTimeout, TimeUnit.SECONDS)
                    .proxy(Proxy.NO_PROXY)
                    .build();

        }catch(Exception e){}
    }

    public static HttpClientManager getInstance() {
        // The unlocked check skips the lock once the instance exists, and the second check inside
        // the lock stops two threads that both saw null from each building an instance.
        if(instance == null) {
            lock.lock();
            if(instance == null) {
                instance = new HttpClientManager();
            }
            lock.unlock();
        }
        return instance;
    }

    /**
     * Plain GET with no query parameters, which works because buildUrl returns the URL unchanged
     * when params is null.
     */
    public HttpResponse get(String url){
        return getSync(url, null);
    }

    public void getAsync(String url, Map<String, String> params, final HttpRequest.ResponseCallback callback, String tag){
        try {
            // The tag is attached to the OkHttp request, so the call can be identified by that tag
            // later, for example to cancel it.
            Request request = new Request.Builder().url(buildUrl(url, params)).tag(tag).get().build();
            // One result object per call, filled by whichever of the two callbacks OkHttp invokes.
            final HttpResponse result = new HttpResponse();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.info(getTag(), StringDecoder.decode(new byte[]{}, 97) + e.toString());
                    if(callback != null) {
                        // ERROR_CODE is -1, so the callback receives code -1 together with the
                        // exception message.
                        result.setCode(ERROR_CODE);
                        result.setMessage(e.getMessage());
                        callback.onComplete(result);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Logger.info(getTag(), StringDecoder.decode(new byte[]{}, 92) + response.toString());
                    if(callback != null) {
                        result.setCode(response.code());
                        result.setMessage(response.message());
                        // string() reads the whole body into memory on OkHttp's dispatcher thread,
                        // and onComplete also runs on that thread, not on the caller's.
                        result.setBody(response.body().string());
                        callback.onComplete(result);
                    }
                }
            });
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks the calling thread until the response arrives. On an exception the stack trace is
     * printed and the result is returned with whatever fields were already set, so callers must
     * check the code.
     */
    public HttpResponse getSync(String url, Map<String, String> params) {
        HttpResponse result = new HttpResponse();
        Request request = new Request.Builder().url(buildUrl(url, params)).get().build();
        try {
            Response response = client.newCall(request).execute();
            result.setCode(response.code());
            result.setMessage(response.message());
            result.setBody(response.body().string());
        } catch(Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public HttpResponse postString(String url, String body) {
        // Text body sent with a runtime-decoded media type; it shares post's blocking path with
        // postBytes.
        RequestBody reqBody = RequestBody.create(MediaType.parse(StringDecoder.decode(new byte[]{}, 8)), body);
        return post(url, reqBody);
    }
    public HttpResponse postBytes(String url, byte[] body) {
        RequestBody reqBody = RequestBody.create(MediaType.parse(StringDecoder.decode(new byte[]{}, 69)), body);
        return post(url, reqBody);
    }
    /**
     * Same blocking flow as getSync, but exceptions go to Logger.error instead of being printed.
     */
    public HttpResponse post(String url, RequestBody reqBody) {
        Logger.info(TAG, StringDecoder.decode(new byte[]{}, 96) + url + StringDecoder.decode(new byte[]{}, 47) + reqBody.toString());
        Request request = new Request.Builder().url(url).post(reqBody).build();
        HttpResponse result = new HttpResponse();
        try {
            Response response = client.newCall(request).execute();
            result.setCode(response.code());
            result.setMessage(response.message());
            result.setBody(response.body().string());
        } catch(Exception e) {
            Logger.error(TAG, e.getMessage());
        }
        return result;
    }
    /**
     * Goes through postForBytes so the reply is kept as raw bytes rather than text.
     */
    public HttpResponse postBinary(String url, byte[] body) {
        RequestBody reqBody = RequestBody.create(MediaType.parse(XorStringDecoder.decode(new byte[]{}, 250)), body);
        return postForBytes(url, reqBody);
    }
    public HttpResponse postForBytes(String url, RequestBody reqBody) {
        Logger.info(TAG, XorStringDecoder.decode(new byte[]{}, 237) + url + XorStringDecoder.decode(new byte[]{}, 31) + reqBody.toString());
        Request request = new Request.Builder().url(url).post(reqBody).build();
        HttpResponse result = new HttpResponse();
        try {
            Response response = client.newCall(request).execute();
            result.setCode(response.code());
            result.setMessage(response.message());
            // bytes() keeps the content exactly as received, while string() would decode it into
            // characters.
            result.setBodyBytes(response.body().bytes());
        } catch(Exception e) {
            Logger.error(TAG, e.getMessage());
        }
        return result;
    }

    public void postStringAsync(String url, String body, HttpRequest.ResponseCallback callback, String tag) {
        RequestBody reqBody = RequestBody.create(MediaType.parse(StringDecoder.decode(new byte[]{}, 123)), body);
        enqueuePost(url, reqBody, callback, tag);
    }
    /**
     * Asynchronous counterpart of post, with the same callback contract as getAsync.
     */
    public final void enqueuePost(String url, RequestBody reqBody, final HttpRequest.ResponseCallback callback, String tag) {
        Logger.info(TAG, XorStringDecoder.decode(new byte[]{}, 167) + url + StringDecoder.decode(new byte[]{}, 143) + reqBody.toString());
        try {
            Request request = new Request.Builder().url(url).post(reqBody).tag(tag).build();
            final HttpResponse result = new HttpResponse();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.info(getTag(), StringDecoder.decode(new byte[]{}, 71) + e.toString());
                    if(callback != null) {
                        result.setCode(ERROR_CODE);
                        result.setMessage(e.getMessage());
                        callback.onComplete(result);
                    }
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Logger.info(getTag(), XorStringDecoder.decode(new byte[]{}, 169) + response.toString());
                    if(callback != null) {
                        result.setCode(response.code());
                        result.setMessage(response.message());
                        result.setBody(response.body().string());
                        callback.onComplete(result);
                    }
                }
            });
        } catch(Exception e) {}
    }

    // Appends the given parameters to the URL as query entries
    public final String buildUrl(String url, Map<String, String> params) {
        // A null map returns the URL unchanged, and an empty map gives the same result because the
        // loop never runs.
        if(params == null)
            return url;
        boolean firstParam = true;
        StringBuilder urlBuilder = new StringBuilder(url);
        for(Map.Entry<String, String> e : params.entrySet()) {
            if(firstParam) {
                // Only while firstParam is true: if the URL lacks the decoded marker, the entry is
                // added after the opening separator and firstParam is cleared. If the URL already
                // has it, the entry falls through to the separator used for every later entry.
                if(!url.contains(XorStringDecoder.decode(new byte[]{}, 72))) {
                    urlBuilder.append(XorStringDecoder.decode(new byte[]{}, 3));
                    urlBuilder.append(e.getKey());
                    urlBuilder.append(StringDecoder.decode(new byte[]{}, 239));
                    urlBuilder.append(e.getValue());
                    firstParam = false;
                    continue;
                }
            }
            // Shared path for every entry after the first, and for all entries when the URL
            // already contained the marker.
            urlBuilder.append(XorStringDecoder.decode(new byte[]{}, 215));
            urlBuilder.append(e.getKey());
            urlBuilder.append(XorStringDecoder.decode(new byte[]{}, 41));
            urlBuilder.append(e.getValue());
        }
        return urlBuilder.toString();
    }

    /**
     * Used by the anonymous callbacks for logging; it returns the public static TAG field, so any
     * reassignment of TAG changes the log tag.
     */
    public static String getTag() {
        return TAG;
    }
}
