/*
 * Builds TLS sockets for an HTTPS connection whose URL names an IP. The layered createSocket takes
 * the server name from the connection's Host request header, or else the host it was given, and
 * uses that name as both the peer host and the only SNI name, so the server can present that
 * host's certificate. Every other creation method and both cipher-suite lists pass straight to the
 * platform's default factory, so only sockets layered over an existing plain socket get the name.
 */
package com.vivo.httpdns.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Collections;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SNIHostName;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * TLS sockets for a connection made to an IP: the server name sent (SNI) is the connection's Host header,
 * so the server can pick the host's certificate.
 */
public class TlsSniSocketFactory extends SSLSocketFactory {
    /**
     * The Host header is read when the socket is created, so it must be set on the connection
     * before it connects.
     */
    private final HttpsURLConnection connection;
    private final SSLSocketFactory delegate = HttpsURLConnection.getDefaultSSLSocketFactory();

    public TlsSniSocketFactory(HttpsURLConnection connection) {
        this.connection = connection;
    }

    @Override
    public Socket createSocket(Socket plain, String host, int port, boolean autoClose) throws IOException {
        String peerHost = connection.getRequestProperty("Host");
        // An absent or empty Host header falls back to the host the URL named, for example the IP
        // itself.
        if (peerHost == null || peerHost.isEmpty()) {
            peerHost = host;
        }
        SSLSocket socket = (SSLSocket) delegate.createSocket(plain, peerHost, port, autoClose);
        SSLParameters parameters = socket.getSSLParameters();
        // setServerNames replaces whatever names the default parameters held, so the handshake
        // offers exactly this one name.
        parameters.setServerNames(Collections.singletonList(new SNIHostName(peerHost)));
        socket.setSSLParameters(parameters);
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }
}
