/*
 * Holds only the callback type that receives a finished HttpResponse.
 */
package app.net.http;

public class HttpRequest {
    public interface ResponseCallback {
        void onComplete(HttpResponse response);
    }
}
