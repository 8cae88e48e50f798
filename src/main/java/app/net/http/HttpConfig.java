package app.net.http;

/** Timeouts of the shared HTTP client, in seconds. */
public class HttpConfig {
    public long connectTimeout = 10;
    public long readTimeout = 15;
    public long writeTimeout = 15;
}
