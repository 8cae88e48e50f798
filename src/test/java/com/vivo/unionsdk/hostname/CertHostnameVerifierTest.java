/*
 * Checks two refusals by the hostname verifier: a session that throws SSLPeerUnverifiedException,
 * as one without peer certificates would, and a host name that contains a non-ASCII letter.
 */
package com.vivo.unionsdk.hostname;

import static org.junit.Assert.assertFalse;

import java.lang.reflect.Proxy;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import org.junit.Test;

public class CertHostnameVerifierTest {

    @Test
    public void aPeerWithoutCertificatesOrAHostOutsideAsciiIsRefused() {
        // The dynamic proxy answers every SSLSession call by throwing, so the verifier cannot read
        // any certificate at all.
        SSLSession unverified = (SSLSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SSLSession.class}, (proxy, method, args) -> {
                    throw new SSLPeerUnverifiedException("no certificate");
                });
        assertFalse(new CertHostnameVerifier(false).verify("127.0.0.1", unverified));
        assertFalse(CertHostnameVerifier.isAsciiPrintable("bücher.example"));
    }
}
