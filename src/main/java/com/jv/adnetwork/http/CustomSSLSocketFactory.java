/*
 * Makes TLS sockets for Apache HttpClient's connection layer, all drawn from the platform's
 * default SSLSocketFactory. connectSocket binds if asked, connects with the connect timeout from
 * the HttpParams, applies the read timeout, and returns the socket only after its handshake is
 * done. The layered createSocket wraps an already connected socket in TLS and handshakes before
 * returning it.
 */
package com.jv.adnetwork.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The https scheme's socket factory: sockets from the JDK's default SSLSocketFactory, which keeps
 * its certificate and host checks.
 */
public class CustomSSLSocketFactory implements LayeredSocketFactory {

    private final SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();

    public Socket createSocket() throws IOException {
        return factory.createSocket();
    }

    public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress,
            int localPort, HttpParams params) throws IOException {
        Socket socket = sock != null ? sock : createSocket();
        // Binds only when a local address or port was asked for; a port that is not positive
        // becomes 0, so the system chooses one.
        if (localAddress != null || localPort > 0) {
            socket.bind(new InetSocketAddress(localAddress, Math.max(localPort, 0)));
        }
        // A timeout of 0 in the params means no limit, as Socket.connect and setSoTimeout define
        // it.
        socket.connect(new InetSocketAddress(host, port), HttpConnectionParams.getConnectionTimeout(params));
        socket.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
        ((SSLSocket) socket).startHandshake();
        return socket;
    }

    public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
            throws IOException {
        SSLSocket ssl = (SSLSocket) factory.createSocket(socket, host, port, autoClose);
        ssl.startHandshake();
        return ssl;
    }

    public boolean isSecure(Socket sock) {
        return sock instanceof SSLSocket;
    }
}
