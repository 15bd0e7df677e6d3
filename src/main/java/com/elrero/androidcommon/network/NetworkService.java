/*
 * Sends one HTTP or HTTPS request per call and returns the whole response body as bytes. send
 * parses the URL. createHttpUrlConnection then sets the method, headers and timeouts, and for
 * HTTPS with both a key manager and trust managers it installs a keep-alive SSL socket factory.
 * sendConnection writes the body, reads the reply and disconnects. A failure while reading the
 * reply surfaces as MIHttpException with the response code and error body. The nested trust
 * managers can be passed in as trustManagers: one defers to the platform's default X509 trust
 * manager, and the other wraps a delegate and adds a revocation-list check.
 */
package com.elrero.androidcommon.network;

import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;
import com.elrero.androidcommon.security.MIX509KeyManager;
import com.elrero.androidcommon.utils.IOUtils;
import com.elrero.androidcommon.utils.StreamUtils;
import com.elrero.core.security.CrlUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

@Singleton
public class NetworkService {

    public static final String GET_METHOD = "GET";
    public static final String POST_METHOD = "POST";
    public static final String CONTENT_TYPE_URL_ENCODED = "application/x-www-form-urlencoded";
    /**
     * 45 * 1000 = 45000 ms, used as the connect timeout by the injected constructor.
     */
    public static final int DEFAULT_CONNECTION_TIMEOUT_MILLI_SECS = 45 * 1000;

    private static final String CONTENT_TYPE = "Content-Type";
    private static final String ACCEPT = "Accept";
    private static final String TAG = "NetworkService";

    /**
     * Checks chains by deferring to the first X509TrustManager offered by the platform's default
     * TrustManagerFactory, which is looked up lazily on first use.
     */
    public static class AllTrustManager implements X509TrustManager {
        private X509TrustManager mDefault;

        /**
         * Initialising the factory with a null KeyStore makes it use the platform's default
         * trusted certificates. The method is synchronized so concurrent callers share one lookup.
         * The result is cached in mDefault only when a manager is found, so a failed or empty
         * lookup is retried on the next call.
         */
        private synchronized X509TrustManager platformTrustManager() {
            if (mDefault == null) {
                try {
                    final TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    factory.init((KeyStore) null);
                    for (TrustManager tm : factory.getTrustManagers()) {
                        if (tm instanceof X509TrustManager) {
                            mDefault = (X509TrustManager) tm;
                            break;
                        }
                    }
                } catch (NoSuchAlgorithmException | KeyStoreException e) {
                    // A lookup failure returns null instead of throwing, and each caller decides
                    // how to treat the missing manager.
                    return null;
                }
            }
            return mDefault;
        }

        /**
         * Turns a missing platform manager into a CertificateException, so both check methods
         * reject the chain rather than accept it.
         */
        private X509TrustManager requirePlatformTrustManager() throws CertificateException {
            final X509TrustManager tm = platformTrustManager();
            if (tm == null) {
                throw new CertificateException("No default X509TrustManager available");
            }
            return tm;
        }

        /**
         * With no platform manager, this reports an empty issuer list instead of failing.
         */
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            final X509TrustManager tm = platformTrustManager();
            return tm != null ? tm.getAcceptedIssuers() : new X509Certificate[0];
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            requirePlatformTrustManager().checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            requirePlatformTrustManager().checkServerTrusted(chain, authType);
        }
    }

    /**
     * Adds a revocation check on server chains only; client chains and accepted issuers go
     * straight to the delegate.
     */
    public static class CRLTrustManager implements X509TrustManager {
        private X509TrustManager mDelegate;

        public CRLTrustManager(X509TrustManager delegate) {
            mDelegate = delegate;
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return mDelegate.getAcceptedIssuers();
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            mDelegate.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // The delegate runs first, so a chain it rejects throws before any revocation status
            // is looked up.
            mDelegate.checkServerTrusted(chain, authType);

            // check certificate revocation list status
            final CrlUtils.CrlStatus crlStatus = Holder.get(CommonComponent.class).crlUtils().checkCRLStatus(chain);
            // Any status other than CRL_CERT_OK, including a null result, rejects the chain, and
            // the status goes into the message.
            if (!CrlUtils.CrlStatus.CRL_CERT_OK.equals(crlStatus)) {
                throw new CertificateException("CRL verification failed: " + crlStatus);
            }
        }
    }

    /**
     * Connect timeout in milliseconds for every request made by this instance; the per-call
     * timeout in send sets only the read timeout.
     */
    private final int mConnectionTimeout;

    public NetworkService(int connectionTimeout) {
        mConnectionTimeout = connectionTimeout;
    }

    /**
     * Constructor used for injection, with the 45-second default connect timeout.
     */
    @Inject
    NetworkService() {
        this(DEFAULT_CONNECTION_TIMEOUT_MILLI_SECS);
    }

    /**
     * If targetUrl is not a valid URL, new URL throws MalformedURLException, which is an
     * IOException. data may be null for a request with no body.
     */
    public byte[] send(String targetUrl, byte[] data,
                       TrustManager[] trustManagers, MIX509KeyManager mixKeyManager,
                       String httpMethod, String contentType, int timeoutMilliSeconds) throws IOException, MIHttpException {
        final URL url = new URL(targetUrl);
        final HttpURLConnection connection = createHttpUrlConnection(url, trustManagers, mixKeyManager, httpMethod, contentType, timeoutMilliSeconds);
        return sendConnection(connection, data);
    }

    private HttpURLConnection createHttpUrlConnection(URL url, TrustManager[] trustManagers, KeyManager mixKeyManager,
                                                      String httpMethod, String contentType, int timeoutMilliSeconds) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Every method except GET enables output, so POST and other methods can send a body.
        connection.setDoOutput(!GET_METHOD.equals(httpMethod));
        connection.setDoInput(true);
        connection.setRequestMethod(httpMethod);
        connection.setRequestProperty(CONTENT_TYPE, contentType);
        connection.setRequestProperty(ACCEPT, contentType);
        connection.setConnectTimeout(mConnectionTimeout);

        // Zero or a negative value leaves the connection's own read timeout in place; for example,
        // 30000 limits each read to 30 seconds.
        if (timeoutMilliSeconds > 0) {
            connection.setReadTimeout(timeoutMilliSeconds);
        }

        // The custom factory is installed only for HTTPS when both a key manager and trust
        // managers are given; otherwise the connection keeps its default SSL factory. Each such
        // call builds a new TLS context through MISSLSocketFactory, and its sockets have
        // keep-alive turned on.
        if (connection instanceof HttpsURLConnection && mixKeyManager != null && trustManagers != null) {
            ((HttpsURLConnection) connection).setSSLSocketFactory((SSLSocketFactory) MISSLSocketFactory.getDefault(mixKeyManager, trustManagers));
        }
        return connection;
    }

    byte[] sendConnection(HttpURLConnection connection, byte[] data) throws IOException, MIHttpException {
        OutputStream os = null;
        try {
            connection.connect();

            // A null body writes nothing and leaves os null.
            if (null != data) {
                os = connection.getOutputStream();
                os.write(data, 0, data.length);
                os.flush();
            }
        } catch (IOException e) {
            // A failure while connecting or writing closes any opened output stream and
            // disconnects, then rethrows the original IOException, so no MIHttpException is raised
            // for it.
            StreamUtils.safeClose(os);
            connection.disconnect();
            throw e;
        }

        // getInputStream throws IOException for an error reply, which is how the catch below
        // learns of it. The whole stream is read into memory.
        try (InputStream is = connection.getInputStream()) {
            return IOUtils.toByteArray(is);
        } catch (IOException e) {
            byte[] errorData = null;
            final InputStream errorStream = connection.getErrorStream();
            if (errorStream != null) {
                errorData = IOUtils.toByteArray(errorStream);
            }
            // getResponseCode can itself throw IOException, which then propagates instead of
            // MIHttpException. The error body is decoded with the platform default charset; for
            // example, a 404 with body "not found" becomes MIHttpException(404, "not found"), and
            // with no error stream the message is empty.
            throw new MIHttpException(connection.getResponseCode(), errorData != null ? new String(errorData, Charset.defaultCharset().name()) : "");
        } finally {
            // Runs after success and after the MIHttpException, closing the output stream left
            // open after writing and releasing the connection.
            StreamUtils.safeClose(os);
            connection.disconnect();
        }
    }
}
