/*
 * Builds and owns one OkHttpClient whose TLS layer presents no client certificate but records when
 * a server asks for one, so callers can later ask hasDetectedUnsatisfiedCertReq whether a request
 * started at a given time met a certificate request. registerClientCert takes a separate path: it
 * builds a one-off SSLContext from the account's client certificate and a trust setup chosen by
 * HostAuth and preferences, then opens and closes an HttpsURLConnection to the account host so
 * that a handshake runs with that certificate. shutdown cancels the calls tagged with getTag,
 * stops the dispatcher's executor and empties the connection pool.
 */
package com.elrero.core.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.emailcommon.provider.HostAuth;
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;
import com.elrero.androidcommon.network.MISSLSocketFactory;
import com.elrero.androidcommon.network.NetworkService;
import com.elrero.core.security.keystore.KeyStoreUtils;
import com.elrero.logger.Logger;
import com.elrero.util.SensitiveStringUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.ProviderException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import org.apache.http.conn.ssl.X509HostnameVerifier;

public class EmailClientConnectionManager {

    /**
     * Time units in milliseconds; DAYS is 86,400,000, which still fits in an int.
     */
    public static final int SECONDS = 1000;
    public static final int MINUTES = SECONDS * 60;
    public static final int HOURS = MINUTES * 60;
    public static final int DAYS = HOURS * 24;
    // the amount of time allowed to negotiate the TCP/IP connection
    public static final int CONNECT_TIMEOUT = 30 * SECONDS;
    private static final Logger L = Logger.create(EmailClientConnectionManager.class);
    private static final boolean LOG_ENABLED = true;
    private static final String IPADDRESS_PATTERN =
            "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";
    /**
     * Compiled once and shared by both verifiers; each verify call creates its own Matcher from
     * it.
     */
    private static Pattern pattern = Pattern.compile(IPADDRESS_PATTERN);

    /**
     * @see SSLUtils.TrackingKeyManager
     */
    private final SSLUtils.TrackingKeyManager mTrackingKeyManager;

    /**
     * The single client handed out by getClient. Its socket factory carries mTrackingKeyManager,
     * so every handshake it makes can update the tracked request time.
     */
    private final OkHttpClient mClient;

    private EmailClientConnectionManager(SSLUtils.TrackingKeyManager keyManager) {

        // The client's TLS connections use the tracking key manager beside the platform's trust.
        try {
            TrustManagerFactory tmf =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted CAs, and the
            // first trust manager it returns is cast to X509TrustManager.
            tmf.init((KeyStore) null);
            X509TrustManager trustManager = (X509TrustManager) tmf.getTrustManagers()[0];
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // A null SecureRandom lets the SSLContext use its default randomness source.
            sslContext.init(new KeyManager[] {keyManager}, new TrustManager[] {trustManager}, null);
            mClient = new OkHttpClient.Builder()
                    .sslSocketFactory(sslContext.getSocketFactory(), trustManager).build();
        } catch (GeneralSecurityException e) {
            // Algorithm lookup failures cannot be handled by callers of newInstance, so they
            // surface as an unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }

        mTrackingKeyManager = keyManager;
    }

    /**
     * Each instance gets its own tracking key manager, so times recorded for one client never
     * affect another instance's checks.
     */
    public static EmailClientConnectionManager newInstance() {
        final SSLUtils.TrackingKeyManager keyManager = new SSLUtils.TrackingKeyManager();
        return new EmailClientConnectionManager(keyManager);
    }

    public OkHttpClient getClient() {
        return mClient;
    }

    /**
     * A stored base64 certificate in mClientCert takes precedence. Only when it is null or empty
     * is the alias looked up in the key stores, which throws CertificateException if the chain or
     * key is unavailable.
     */
    public static KeyManager getKeyManager(Context context, HostAuth hostAuth) throws GeneralSecurityException, IOException {
        return (hostAuth.mClientCert != null && !hostAuth.mClientCert.isEmpty())
                ? SSLUtils.KeyChainKeyManager.fromCert(hostAuth.mClientCert, hostAuth.mClientCertPass)
                : SSLUtils.KeyChainKeyManager.fromAlias(context, hostAuth.mClientCertAlias, hostAuth.mAccountId);
    }
    /**
     * Synchronized on the instance so two registrations do not interleave. Nothing runs unless
     * mClientCertAlias is non-empty, even when mClientCert holds a blob. A
     * GeneralSecurityException or ProviderException, including one from getKeyManager, reaches the
     * caller as CertificateException. Connect and I/O errors propagate as IOException.
     */
    public synchronized void registerClientCert(Context context, HostAuth hostAuth)
        throws IOException, CertificateException {
        // Set up any client certificate that we have
        if (!TextUtils.isEmpty(hostAuth.mClientCertAlias)) {
            final boolean trustAllServerCerts = hostAuth.shouldTrustAllServerCerts();
            try {
                L.d("Registering socket factory for certificate alias [" + hostAuth.mClientCertAlias + "]");

                KeyManager keyManager = getKeyManager(context, hostAuth);

                final SSLContext sslContext = SSLContext.getInstance("TLS");
                final TrustManager[] trustManagers;
                if (trustAllServerCerts) {
                    trustManagers = new TrustManager[] {new NetworkService.AllTrustManager()};
                } else {
                    // Trust starts from an empty store filled only with the certificate manager's
                    // trusted roots, unlike the platform CAs used by mClient.
                    KeyStore ks = KeyStoreUtils.getEmptyKeyStore();
                    for (X509Certificate certificate :
                            Holder.get(CommonComponent.class).certificateManager().getTrustedRoots()) {
                        KeyStoreUtils.addCertificate(ks, certificate);
                    }
                    List<X509TrustManager> x509TrustManagers = new ArrayList<X509TrustManager>();
                    TrustManagerFactory tmf =
                            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    tmf.init(ks);
                    for (TrustManager tm : tmf.getTrustManagers()) {
                        if (tm instanceof X509TrustManager) {
                            x509TrustManagers.add((X509TrustManager)tm);
                        }
                    }
                    L.d("trustManagers size: " + x509TrustManagers.size());
                    // With CRL checking on, only the first X509 trust manager is kept and wrapped,
                    // so the factory must return at least one.
                    if (Holder.get(CommonComponent.class).preferences().isAllowedCrlCheck()) {
                        L.d("CRL check enabled");
                        trustManagers = new TrustManager[] {
                                new NetworkService.CRLTrustManager(x509TrustManagers.get(0))
                        };
                    } else {
                        trustManagers = x509TrustManagers.toArray(new TrustManager[] {});
                    }
                }
                try {
                    sslContext.init(new KeyManager[]{ keyManager }, trustManagers, new SecureRandom());
                } catch (KeyManagementException e) {
                    L.e("KeyManagementException: ", e);
                    throw new CertificateException(e);
                }

                // mAddress becomes the authority of an https URL with no path.
                URL url = new URL("https://" + hostAuth.mAddress);
                HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                if (trustAllServerCerts) {
                    connection.setHostnameVerifier(new NullVerifier(hostAuth.mAddress));
                }
                // Sockets are built from this context's factory, wrapped in MISSLSocketFactory, so
                // the handshake uses keyManager and the trust managers chosen above.
                connection.setSSLSocketFactory(new MISSLSocketFactory(sslContext.getSocketFactory()));
                // The 30,000 ms limit applies both to connecting and to each read.
                connection.setConnectTimeout(CONNECT_TIMEOUT);
                connection.setReadTimeout(CONNECT_TIMEOUT);
                connection.setDoInput(true);
                connection.setDoOutput(true);
                // getOutputStream connects if the connection is not yet connected, so the TLS
                // handshake with the client certificate happens here. Nothing is written before
                // the stream is closed.
                DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
                if (trustAllServerCerts) {
                    connection.setHostnameVerifier(new X509HostnameNullVerifier(hostAuth.mAddress));
                }
                dos.close();
                // No response is read; disconnect releases the connection.
                connection.disconnect();
            } catch(GeneralSecurityException | ProviderException e) {
                L.w("Unable to register client certificate:", e);
                throw new CertificateException(e);
            }
        } else {
            // An empty alias is only logged, and the method returns normally.
            L.e("Client cert alias is empty");
        }
    }

    /**
     * Tagged calls are cancelled first, then the executor is stopped so no queued work starts, and
     * finally idle pooled connections are evicted. After this the dispatcher's executor accepts no
     * new work.
     */
    public void shutdown() {
        L.w("shutdown");
        cancelCallWithTag(mClient, getTag());
        mClient.dispatcher().executorService().shutdown();
        mClient.connectionPool().evictAll();
    }

    /**
     * Queued and running calls are scanned separately. A call matches when its request tag equals
     * the given string, so only requests built with that exact tag, such as getTag(), are
     * cancelled.
     */
    public static void cancelCallWithTag(OkHttpClient client, String tag) {
        L.w("cancelCallWithTag: " + tag);
        for (Call call : client.dispatcher().queuedCalls()) {
            if (call.request().tag().equals(tag)) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (call.request().tag().equals(tag)) {
                call.cancel();
            }
        }
    }

    /**
     * Uses Object's identity hash; for example, hashCode 12345 gives "tag_12345". Requests must
     * carry this exact string for shutdown to cancel them.
     */
    public String getTag() {
        return "tag_" + hashCode();
    }

    /**
     * Example: (false, "work") gives "https" and (false, null) gives "http". An empty alias is not
     * null, so it still yields "https".
     */
    public static String makeScheme(boolean ssl, String clientCertificateAlias) {
        // The scheme is https if we want secure connection, OR if there is a client certificate
        // to be used - we really shouldn't be sending client certificates other than over SSL/TLS
        return ssl || (clientCertificateAlias != null) ? "https" : "http"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Accepts the configured host itself, or any host when the configured host is an IP address.
     */
    private static final class X509HostnameNullVerifier implements X509HostnameVerifier {
        /**
         * The configured account host, compared exactly with the host being verified.
         */
        String mHost;

        private X509HostnameNullVerifier(String host) {
            mHost = host;
        }

        @Override
        public boolean verify(String host, SSLSession session) {
            // If the configured host is an IP literal, any peer host passes. Otherwise the names
            // must be equal including case, so "Mail.host" fails against "mail.host". The peer
            // host is logged only through SensitiveStringUtils.hashOf.
            boolean isIp = pattern.matcher(mHost).matches();
            L.d("NullVerifier: verify " + SensitiveStringUtils.hashOf(host) + " isIP: " + isIp);
            return isIp || mHost.equals(host);
        }

        /**
         * Like the two overloads below, this returns without throwing, which X509HostnameVerifier
         * counts as a pass.
         */
        @Override
        public void verify(String s, X509Certificate x509Certificate) throws SSLException {
        }

        @Override
        public void verify(String s, SSLSocket sslSocket) throws IOException {
        }

        @Override
        public void verify(String s, String[] strings, String[] strings2) throws SSLException {
        }
    }

    /**
     * Applies the same host rule as X509HostnameNullVerifier, for the plain HostnameVerifier set
     * on the connection before it connects.
     */
    private static final class NullVerifier implements HostnameVerifier {
        private String mHost;

        private NullVerifier(String host) {
            mHost = host;
        }

        @Override
        public boolean verify(String host, SSLSession session) {
            boolean isIp = pattern.matcher(mHost).matches();
            L.d("NullVerifier: verify " + SensitiveStringUtils.hashOf(host) + " isIP: " + isIp);
            return isIp || mHost.equals(host);
        }
    }

    /**
     * Returns true if a key cert was requested during connection AFTER requestStartTime.
     * @param requestStartTime
     */
    public synchronized boolean hasDetectedUnsatisfiedCertReq(long requestStartTime) {
        // Example: with a start time of 5000 and a request recorded at 5200, this returns true.
        // The initial value 0 gives false for any positive start time.
        return mTrackingKeyManager.getLastCertReqTime() >= requestStartTime;
    }
}
