/*
 * Decides whether a URL string belongs to allowed domains. It first checks a prefix, then escapes
 * a fixed set of characters through a lookup map so java.net.URI can parse the string, and finally
 * compares the host suffix against a list of patterns. The one-argument method builds a two-entry
 * list and turns parse errors into a logged false.
 */
package com.vivo.unionsdk.u;

import android.text.TextUtils;

import com.vivo.unionsdk.utils.LOG;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public final class b {

    // Characters replaced before the URL is parsed
    private static final HashMap<Character, String> OooO00o;

    static {
        // Filled once during class initialisation; the '|' and '"' entries use identical decoder
        // arguments and so get the same replacement.
        OooO00o = new HashMap<>();
        OooO00o.put('|', StringDecoder.getString(new byte[]{}, 169));
        OooO00o.put('>', XorStringDecoder.decode(new byte[]{}, 81));
        OooO00o.put('<', StringDecoder.getString(new byte[]{}, 83));
        OooO00o.put('%', StringDecoder.getString(new byte[]{}, 106));
        OooO00o.put('{', StringDecoder.getString(new byte[]{}, 25));
        OooO00o.put('}', StringDecoder.getString(new byte[]{}, 103));
        OooO00o.put('^', StringDecoder.getString(new byte[]{}, 5));
        OooO00o.put('`', StringDecoder.getString(new byte[]{}, 138));
        OooO00o.put(' ', StringDecoder.getString(new byte[]{}, 137));
        OooO00o.put('"', StringDecoder.getString(new byte[]{}, 169));
    }

    // True when the URL's host ends with one of the given domains
    public static boolean OooO00o(String url, ArrayList<String> hosts) throws URISyntaxException {
        // Strings lacking the decoded prefix are rejected before any parsing.
        if (!url.startsWith(StringDecoder.getString(new byte[]{}, 208))) return false;
        // Escaping first keeps URI from rejecting these characters; other syntax errors still
        // throw URISyntaxException to the caller.
        URI uri = new URI(OooO0O0(url));
        String host = uri.getHost();
        // A URI with no host, such as an opaque one, is rejected.
        if (TextUtils.isEmpty(host)) return false;
        // The host and, where needed, each pattern receive a decoded leading string, so endsWith
        // compares both in the same prefixed form.
        host = StringDecoder.getString(new byte[]{}, 199) + host;
        for (String hostPattern : hosts) {
            if (!hostPattern.startsWith(StringDecoder.getString(new byte[]{}, 26))) {
                hostPattern = XorStringDecoder.decode(new byte[]{}, 119) + hostPattern;
            }
            // A pattern shorter than two characters after prefixing never matches.
            if (host.endsWith(hostPattern) && hostPattern.length() >= 2) return true;
        }
        return false;
    }

    /**
     * Builds the escaped copy one character at a time; characters without a map entry are copied
     * unchanged.
     */
    private static String OooO0O0(String input) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char ch = input.charAt(i);
            if (OooO00o.containsKey(ch)) {
                builder.append(OooO00o.get(ch));
            } else {
                builder.append(ch);
            }
        }
        return builder.toString();
    }

    /**
     * Null or empty input, or input missing both accepted prefixes, returns false without parsing.
     */
    public static boolean OooO00o(String url) {
        if (TextUtils.isEmpty(url)) return false;
        if (url.startsWith(XorStringDecoder.decode(new byte[]{}, 34))
                || url.startsWith(StringDecoder.getString(new byte[]{}, 207))) {
            // A fresh two-domain list is built on every call.
            ArrayList<String> whitelist = new ArrayList<>();
            whitelist.add(StringDecoder.getString(new byte[]{}, 229));
            whitelist.add(StringDecoder.getString(new byte[]{}, 20));
            try {
                return OooO00o(url, whitelist);
            } catch (Exception e) {
                LOG.e(XorStringDecoder.decode(new byte[]{}, 36), StringDecoder.getString(new byte[]{}, 73), e);
            }
        }
        return false;
    }
}
