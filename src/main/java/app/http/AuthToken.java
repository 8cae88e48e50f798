/*
 * Holds an authentication token and its scheme, and a nested fluent builder creates it. Callers
 * set values with withToken and withScheme in any order, and each call returns the builder. build
 * then hands the builder to the constructor, which copies both values through the static tokenOf
 * and schemeOf accessors.
 */
package app.http;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class AuthToken
{
    public String token;
    public String scheme;
    public AuthToken(AuthTokenBuilder builder)
    {
        this.token = AuthTokenBuilder.tokenOf(builder);
        this.scheme = AuthTokenBuilder.schemeOf(builder);
    }
    public String getScheme()
    {
        return scheme;
    }
    public String getToken()
    {
        return token;
    }
    @Override
    public String toString()
    {
        // Joins decoder output with the field values. Each string value is followed by a single
        // quote and the result ends with a closing brace, so a null field prints as "null".
        return StringDecoder.decode(new byte[]{}, 110) +
                token + '\'' +
                XorStringDecoder.decode(new byte[]{}, 20) + scheme + '\'' +
                '}';
    }
    public static class AuthTokenBuilder
    {
        public String token;
        public String scheme;
        public static String tokenOf(AuthTokenBuilder builder)
        {
            return builder.token;
        }
        public static String schemeOf(AuthTokenBuilder builder)
        {
            return builder.scheme;
        }
        public AuthTokenBuilder withScheme(String scheme)
        {
            this.scheme = scheme;
            return this;
        }
        public AuthTokenBuilder withToken(String token)
        {
            this.token = token;
            return this;
        }
        /**
         * Each call creates a new AuthToken from the builder's current values, so later builder
         * changes leave tokens already built unchanged.
         */
        public AuthToken build()
        {
            return new AuthToken(this);
        }
    }
}
