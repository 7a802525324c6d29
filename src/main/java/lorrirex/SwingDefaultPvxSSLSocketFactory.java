package lorrirex;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import mirilia.PvxSSLSocketFactory;

/**
 * Opens the host connection over TLS when the ssl parameter is given. It uses the JVM's default
 * SSL socket factory, so the trusted certificates come from the standard javax.net.ssl.trustStore
 * settings. The socket is returned connected but not negotiated: the caller negotiates the port
 * on it as on a plain socket.
 */
public class SwingDefaultPvxSSLSocketFactory implements PvxSSLSocketFactory {

    /**
     * @param host the host name or address
     * @param program not used here; the caller sends it in the port negotiation
     * @param port the host port
     */
    public Socket makePvxSSLSocket(String host, String program, int port) throws IOException {
        SSLSocket socket = (SSLSocket) SSLSocketFactory.getDefault().createSocket(host, port);
        SSLParameters params = socket.getSSLParameters();
        params.setEndpointIdentificationAlgorithm("HTTPS");
        socket.setSSLParameters(params);
        // The handshake runs here, so a certificate that is not trusted fails the connect.
        socket.startHandshake();
        return socket;
    }
}
