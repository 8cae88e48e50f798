package app.net.http;

/** Code, message and body of one HTTP exchange (code -1 when the request failed). */
public class HttpResponse {
    private int code = HttpClientManager.ERROR_CODE;
    private String message;
    private String body;
    private byte[] bodyBytes;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setBodyBytes(byte[] bodyBytes) {
        this.bodyBytes = bodyBytes;
    }
}
