/*
 * Mutable holder for the parts of an HTTP request: URL, host, path, method, content type, accept,
 * user agent and body. Setters fill it and getters read it back. Nothing checks one field against
 * another or derives one from another, so url, host and path can hold values that disagree.
 */
package app.http;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class RequestInfo
{
    public String url;
    public String contentType;
    public String accept;
    public String userAgent;
    public String host;
    public String path;
    public String body;
    public String method;
    /**
     * All fields stay null until their setters run.
     */
    public RequestInfo()
    {
    }
    /**
     * Only url is set here, and every other field stays null.
     */
    public RequestInfo(String requestUrl)
    {
        this.url = requestUrl;
    }
    public void setPath(String path)
    {
        this.path = path;
    }
    public void setBody(String body)
    {
        this.body = body;
    }
    public String getHost()
    {
        return host;
    }
    public String getPath()
    {
        return path;
    }
    public String getContentType()
    {
        return contentType;
    }
    public String getMethod()
    {
        return method;
    }
    public void setContentType(String contentType)
    {
        this.contentType = contentType;
    }
    public void setUrl(String url)
    {
        this.url = url;
    }
    public void setHost(String host)
    {
        this.host = host;
    }
    public void setUserAgent(String userAgent)
    {
        this.userAgent = userAgent;
    }
    public void setAccept(String accept)
    {
        this.accept = accept;
    }
    public String getBody()
    {
        return body;
    }
    public String getUserAgent()
    {
        return userAgent;
    }
    public String getUrl()
    {
        return url;
    }
    public String getAccept()
    {
        return accept;
    }
    /**
     * The method is stored as given, with no case change or check against known HTTP methods.
     */
    public void setMethod(String method)
    {
        this.method = method;
    }
    @Override
    public String toString()
    {
        // Prints url first and contentType last, joining each value with decoder output. Every
        // value is followed by a single quote, null values print as "null", and the text ends with
        // a closing brace.
        return StringDecoder.decode(new byte[]{}, 89) +
                url + '\'' +
                XorStringDecoder.decode(new byte[]{}, 85) + accept + '\'' +
                XorStringDecoder.decode(new byte[]{}, 31) + userAgent + '\'' +
                XorStringDecoder.decode(new byte[]{}, 39) + host + '\'' +
                XorStringDecoder.decode(new byte[]{}, 23) + path + '\'' +
                StringDecoder.decode(new byte[]{}, 109) + body + '\'' +
                StringDecoder.decode(new byte[]{}, 235) + method + '\'' +
                XorStringDecoder.decode(new byte[]{}, 130) + contentType + '\'' +
                '}';
    }
}
