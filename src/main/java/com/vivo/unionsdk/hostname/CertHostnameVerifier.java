/*
 * Decides whether a TLS peer's leaf certificate covers the host being connected to. verify takes
 * the first peer certificate and passes it to matchHostname, which sends hosts matching
 * ipAddressPattern to an exact comparison against iPAddress subject alternative names, and all
 * other hosts to a DNS-name check against dNSName entries. Only subject alternative names are
 * consulted. The DNS path lowercases both sides, gives them a common trailing form and allows a
 * wildcard covering one label; strictMode, fixed at construction, adds one more rule for wildcard
 * patterns.
 */
package com.vivo.unionsdk.hostname;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public final class CertHostnameVerifier implements HostnameVerifier {

    /**
     * Compiled once and shared by all instances; isIpAddress needs the whole host to match, not
     * just a part of it.
     */
    private static final Pattern ipAddressPattern = Pattern.compile(XorStringDecoder.decodeXor(new byte[] {}, 93));

    /**
     * When true, matchDnsName also requires a period in the middle of a wildcard pattern.
     */
    private final boolean strictMode;

    public CertHostnameVerifier(boolean strictMode) {
        this.strictMode = strictMode;
    }

    public static boolean isIpAddress(String host) {
        return ipAddressPattern.matcher(host).matches();
    }

    /**
     * Type 7 is the iPAddress GeneralName. The strings are compared character for character,
     * ignoring case, so two spellings of the same address do not match.
     */
    private boolean verifyIpAddress(String host, X509Certificate cert) {
        List<String> altNames = getAltNamesOfType(cert, 7);
        int count = altNames.size();
        for (int i = 0; i < count; i++) {
            if (host.equalsIgnoreCase(altNames.get(i))) {
                return true;
            }
        }
        return false;
    }

    public boolean matchHostname(String host, X509Certificate cert) {
        if (isIpAddress(host))
            return verifyIpAddress(host, cert);
        return verifyDnsName(host, cert);
    }

    @Override
    public boolean verify(String host, SSLSession session) {
        try {
            // Index 0 is the peer's own certificate. An unverified peer makes getPeerCertificates
            // throw SSLPeerUnverifiedException, an SSLException, which yields false.
            X509Certificate cert = (X509Certificate) session.getPeerCertificates()[0];
            return matchHostname(host, cert);
        } catch (SSLException e) {
            return false;
        }
    }

    private boolean verifyDnsName(String host, X509Certificate cert) {
        // Hosts with spaces, control or non-ASCII characters fail before any matching. Lowercasing
        // with Locale.US keeps the result independent of the default locale; type 2 is the dNSName
        // GeneralName.
        if (!isAsciiPrintable(host))
            return false;

        host = host.toLowerCase(Locale.US);
        List<String> altNames = getAltNamesOfType(cert, 2);
        int count = altNames.size();
        for (int i = 0; i < count; i++) {
            if (matchDnsName(host, altNames.get(i))) {
                return true;
            }
        }
        return false;
    }


    private static List<String> getAltNamesOfType(X509Certificate cert, int type) {
        List<String> altNames = new ArrayList<String>();
        try {
            // Each entry is a list whose element 0 is the Integer GeneralName type and element 1
            // its value. A certificate with no SANs, or one that fails to parse, yields an empty
            // list, so both callers return false.
            Collection altNamesNative = cert.getSubjectAlternativeNames();
            if (altNamesNative == null) {
                return Collections.emptyList();
            }
            for (Iterator it = altNamesNative.iterator(); it.hasNext();) {
                List altNameEntry = (List) it.next();
                if (altNameEntry == null || altNameEntry.size() < 2)
                    continue;

                Integer altNameType = (Integer)altNameEntry.get(0);
                if (altNameType == null || altNameType.intValue() != type)
                    continue;

                String altName = (String) altNameEntry.get(1);
                if (altName != null)
                    altNames.add(altName);
            }
            return altNames;
        } catch (CertificateParsingException e) {
            return Collections.emptyList();
        }
    }

    private boolean matchDnsName(String host, String base) {
        if(host == null || host.length() == 0 || host.startsWith(StringDecoder.decrypt2(new byte[] {}, 124))
                || host.endsWith(XorStringDecoder.decodeXor(new byte[] {}, 71))
                || base == null || base.length() == 0 
                || base.startsWith(XorStringDecoder.decodeXor(new byte[] {}, 225))
                || base.endsWith(StringDecoder.decrypt2(new byte[] {}, 230))) {
            return false;
        }

        // Host and base get the same ending form here, so a name written with or without the
        // trailing period compares the same.
        if(!host.endsWith(XorStringDecoder.decodeXor(new byte[] {}, 142))) {
            host = host + ".";
        }
        if(!base.endsWith(XorStringDecoder.decodeXor(new byte[] {}, 173))) {
            base = base + ".";
        }

        if(!isAsciiPrintable(base)) {
            return false;
        }

        base = base.toLowerCase(Locale.US);
        if(!base.contains(XorStringDecoder.decodeXor(new byte[] {}, 126))) {
            return host.equals(base);
        }

        // A '*' at any index after 0 rejects the pattern, so only a leading one can remain.
        if(!base.startsWith(XorStringDecoder.decodeXor(new byte[] {}, 72)) || base.indexOf('*', 1) != -1) {
            return false;
        }

        // Because the suffix kept below is base minus one character, a host at least as long as
        // base leaves the wildcard at least one character. For example, a 14-character base needs
        // a host of 14 or more.
        if(host.length() < base.length() || StringDecoder.decrypt2(new byte[] {}, 87).equals(base)) {
            return false;
        }

        if(strictMode) {
            // Drops the first two characters and the final one; what is left must still contain a
            // period.
            String baseSansWildcard = base.substring(2, base.length() - 1);
            int index = baseSansWildcard.indexOf('.');

            if(index < 0) {
                return false;
            }

        }

        String constantSuffix = base.substring(1);
        if(!host.endsWith(constantSuffix)) {
            return false;
        }
        // The wildcard may only cover a single label of the host
        int recurseLength = host.length() - constantSuffix.length();
        return recurseLength <= 0 || host.lastIndexOf('.', recurseLength - 1) == -1;
    }

    /**
     * Only characters 33 to 126 pass, so spaces, control characters, DEL and non-ASCII fail. Null
     * fails, but an empty string passes.
     */
    public static boolean isAsciiPrintable(String str){
        if(str == null){
            return false;
        }

        char[] chars = str.toCharArray();
        for(char ch : chars){
            if(ch <= 32 || ch >= 127){
                return false;
            }
        }
        return true;
    }
}
