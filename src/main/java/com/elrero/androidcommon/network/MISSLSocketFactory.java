package com.elrero.androidcommon.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.SocketFactory;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * SSLSocketFactory that enables keep-alive on every socket it creates.
 */
public final class MISSLSocketFactory extends SSLSocketFactory {

    /**
     * Protocol name passed to SSLContext.getInstance. Which TLS versions are enabled is left to
     * the platform provider.
     */
    private static final String DEFAULT_PROTOCOL = "TLS";

    private final SSLSocketFactory mSocketFactory;

    /**
     * Constructor for an MISSLSocketFactory.  This will set up the needed objects in order to
     * correctly pass in certificates during the SSL handshake.
     */
    private MISSLSocketFactory(KeyManager[] keyManagers, TrustManager[] trustManagers) throws NoSuchAlgorithmException, KeyManagementException {
        // Each instance gets its own context, so each factory carries its own key and trust
        // managers.
        SSLContext sslContext = SSLContext.getInstance(DEFAULT_PROTOCOL);
        // Per JSSE, a null manager array here falls back to the platform defaults.
        sslContext.init(keyManagers, trustManagers, new SecureRandom());
        mSocketFactory = sslContext.getSocketFactory();
    }

    /**
     * Wraps an existing factory. The only change to its sockets is enabling keep-alive.
     */
    public MISSLSocketFactory(SSLSocketFactory socketFactory) {
        mSocketFactory = socketFactory;
    }

    /**
     * Get MISSLSocketFactory default instance.
     *
     * @param keyManager a key manager for the socket factory
     * @return socket factory instance
     */
    public static synchronized SocketFactory getDefault(KeyManager keyManager, TrustManager[] trustManagers) {
        // Builds a new context and factory on every call; nothing is cached. The single key
        // manager becomes a one-element array.
        try {
            return new MISSLSocketFactory(new KeyManager[]{keyManager}, trustManagers);
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            // Setup failures are rethrown unchecked, so callers have no checked exception to
            // handle.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return mSocketFactory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return mSocketFactory.getSupportedCipherSuites();
    }

    /**
     * Even an unconnected socket gets keep-alive set before it is returned.
     */
    @Override
    public Socket createSocket() throws IOException {
        return setSocketDefaults(mSocketFactory.createSocket());
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return setSocketDefaults(mSocketFactory.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return setSocketDefaults(mSocketFactory.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return setSocketDefaults(mSocketFactory.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return setSocketDefaults(mSocketFactory.createSocket(address, port, localAddress, localPort));
    }

    /**
     * Layers TLS over an already connected socket. Keep-alive is set on the returned TLS socket.
     */
    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return setSocketDefaults(mSocketFactory.createSocket(socket, host, port, autoClose));
    }

    /**
     * Set any needed socket defaults.
     *
     * @param socket incoming new socket
     * @return decorated socket
     * @throws SocketException any problems setting the socket defaults
     */
    private Socket setSocketDefaults(Socket socket) throws SocketException {
        // Every socket this factory returns passes through here. Setting the option throws
        // SocketException if the socket is already closed.
        socket.setKeepAlive(true);
        return socket;
    }
}
