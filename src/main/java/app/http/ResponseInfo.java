/*
 * Describes an HTTP response: status code, MIME type, redirect flag, location and reason.
 * Instances come from ResponseInfoBuilder. The builder collects values through chained with-calls,
 * and build passes the builder to the constructor, which copies each field through the builder's
 * static accessors. Once built, only location and reason have setters, and the other values change
 * only when the public fields are assigned directly.
 */
package app.http;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class ResponseInfo
{
    /**
     * -1 marks a status code that was never set. The constructor overwrites it with the builder's
     * value, which also defaults to -1.
     */
    public int statusCode = -1;
    public String mimeType;
    public boolean redirected = false;
    public String location;
    public String reason;
    public ResponseInfo(ResponseInfoBuilder builder)
    {
        this.statusCode = ResponseInfoBuilder.statusCodeOf(builder);
        this.mimeType = ResponseInfoBuilder.mimeTypeOf(builder);
        this.redirected = ResponseInfoBuilder.redirectedOf(builder);
        this.location = ResponseInfoBuilder.locationOf(builder);
        this.reason = ResponseInfoBuilder.reasonOf(builder);
    }
    public int getStatusCode()
    {
        return statusCode;
    }
    public boolean isRedirected()
    {
        return redirected;
    }
    public String getMimeType()
    {
        return mimeType;
    }
    public void setLocation(String location)
    {
        this.location = location;
    }
    public void setReason(String reason)
    {
        this.reason = reason;
    }
    public String getLocation()
    {
        return location;
    }
    public String getReason()
    {
        return reason;
    }
    @Override
    public String toString()
    {
        // statusCode and redirected print without quotes, while mimeType, location and reason are
        // each followed by a single quote.
        return StringDecoder.decode(new byte[]{}, 76) +
                statusCode +
                StringDecoder.decode(new byte[]{}, 185) + mimeType + '\'' +
                XorStringDecoder.decode(new byte[]{}, 156) + redirected +
                StringDecoder.decode(new byte[]{}, 73) + location + '\'' +
                XorStringDecoder.decode(new byte[]{}, 99) + reason + '\'' +
                '}';
    }
    public static class ResponseInfoBuilder
    {
        /**
         * These defaults match ResponseInfo: statusCode stays -1 and redirected stays false unless
         * withStatusCode or withRedirected runs.
         */
        public int statusCode = -1;
        public String mimeType;
        public boolean redirected = false;
        public String location;
        public String reason;
        public static boolean redirectedOf(ResponseInfoBuilder builder)
        {
            return builder.redirected;
        }
        public static String locationOf(ResponseInfoBuilder builder)
        {
            return builder.location;
        }
        public static int statusCodeOf(ResponseInfoBuilder builder)
        {
            return builder.statusCode;
        }
        public static String reasonOf(ResponseInfoBuilder builder)
        {
            return builder.reason;
        }
        public static String mimeTypeOf(ResponseInfoBuilder builder)
        {
            return builder.mimeType;
        }
        public ResponseInfoBuilder withStatusCode(int statusCode)
        {
            this.statusCode = statusCode;
            return this;
        }
        public ResponseInfoBuilder withMimeType(String mimeType)
        {
            this.mimeType = mimeType;
            return this;
        }
        public ResponseInfoBuilder withRedirected(boolean redirected)
        {
            this.redirected = redirected;
            return this;
        }
        public ResponseInfoBuilder withLocation(String location)
        {
            this.location = location;
            return this;
        }
        /**
         * The builder has no withReason, so reason in a built object is null unless the builder's
         * public reason field was assigned directly or setReason is called afterwards.
         */
        public ResponseInfo build()
        {
            return new ResponseInfo(this);
        }
    }
}
