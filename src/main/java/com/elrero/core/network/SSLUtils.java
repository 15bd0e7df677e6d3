/*
 * Supplies TLS building blocks for the email network code: lazily cached platform socket
 * factories, an escaper that turns protocol names into URI scheme names, and key managers.
 * KeyChainKeyManager presents one fixed client certificate chain and private key, loaded either by
 * alias from the app key stores or from a base64 PKCS#12 blob. TrackingKeyManager presents none
 * and only records when a server asked for one. Both extend StubKeyManager, which leaves only the
 * three client-side lookups to implement and rejects server-side and alias-listing calls.
 */
package com.elrero.core.network;

import android.content.Context;
import android.net.SSLCertificateSocketFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.android.email.Preferences;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.utility.PurebredUtils;
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;
import com.elrero.core.R;
import com.elrero.core.security.keychain.AddCertificateActivity;
import com.elrero.core.security.keychain.AddCertificateDelegate;
import com.elrero.core.security.keystore.BaseKeyStore;
import com.elrero.logger.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.Socket;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.X509ExtendedKeyManager;

/**
 * Misc network class
 */
public class SSLUtils {
    private static final Logger L = Logger.create(SSLUtils.class);
    private static final boolean LOG_ENABLED = false;

    /**
     * Each is created at most once by getSSLSocketFactory and then reused for the life of the
     * process.
     */
    private static SSLCertificateSocketFactory sSecureFactory;
    private static SSLCertificateSocketFactory sInsecureFactory;

    /**
     * Returns an appropriate SSLCertificateSocketFactory
     *
     * @param insecure if true, gets a factory that will accept any certificate
     * @return SSLCertificateSocketFactory instance
     */
    public static synchronized SSLCertificateSocketFactory getSSLSocketFactory(boolean insecure) {
        // Synchronized so concurrent first calls cannot create two factories. For
        // SSLCertificateSocketFactory, the 0 means no handshake timeout and the null means no
        // session cache.
        if (insecure) {
            if (sInsecureFactory == null) {
                sInsecureFactory = (SSLCertificateSocketFactory)SSLCertificateSocketFactory.getInsecure(0, null);
            }

            return sInsecureFactory;
        } else {
            if (sSecureFactory == null) {
                sSecureFactory = (SSLCertificateSocketFactory)SSLCertificateSocketFactory.getDefault(0, null);
            }

            return sSecureFactory;
        }
    }

    /**
     * Encode a string so that if can be used as a URI scheme. In particular, any plus signs in the
     * string are doubled and any other non-alphanumeric characters are replaced with the plus sign
     * followed by the decimal unicode of the character.
     *
     * @param protocol
     * @return
     */
    public static String escapeForSchemeName(String protocol) {
        // Locale.US keeps lowercasing independent of the device locale, so "IMAP" becomes "imap"
        // even under a Turkish locale.
        protocol = protocol.toLowerCase(Locale.US);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < protocol.length(); i++) {
            char ch = protocol.charAt(i);
            // Character.isLetter and isDigit accept non-ASCII letters and digits as well, so those
            // pass through unchanged.
            if (Character.isLetter(ch) || Character.isDigit(ch) || '-'==ch || '.'==ch) {
                sb.append(ch);
            } else {
                if ('+' == ch) {
                    sb.append("++");
                } else {
                    // The character code is written in decimal. For example, "EAS/2" becomes
                    // "eas+472" and "a+b" becomes "a++b".
                    sb.append('+').append((int)ch);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Gives the TLS layer one fixed identity: the alias, chain and key are set at construction,
     * and every lookup ignores its arguments.
     */
    public static class KeyChainKeyManager extends StubKeyManager {
        private final String mClientAlias;
        private final X509Certificate[] mCertificateChain;
        private final PrivateKey mPrivateKey;

        public static KeyChainKeyManager fromAlias(Context context, String alias, long accountId)
                throws CertificateException {
            // Three stores come from the common component. The app keystore must hold both chain
            // and key, while the key-chain store is only checked for whether it knows the alias.
            Preferences preferences = Holder.get(CommonComponent.class).preferences();
            BaseKeyStore miKeyStore = Holder.get(CommonComponent.class).miKeyStore();
            BaseKeyStore keyChainStore = Holder.get(CommonComponent.class).keyChainStore();
            X509Certificate[] certificateChain = miKeyStore.getCertificateChain(alias);
            PrivateKey privateKey = miKeyStore.getPrivateKey(alias);
            // A missing chain or key always ends in CertificateException. Before that, an alias
            // known to the key-chain store leads to AddCertificateDelegate.promptIfNotAllowed for
            // the account.
            if (certificateChain == null || privateKey == null) {
                if (keyChainStore.aliases().contains(alias)) {
                    Account account = Account.restoreAccountWithId(context, accountId);
                    if (preferences.usePurebredAuth()) {
                        L.d("Alias or key was changed, fetch new alias, old alias: " + alias);
                        List<String> androidAliases = PurebredUtils.fetchLoginAliases(context);
                        // With Purebred auth, the alias is replaced only when exactly one login
                        // alias exists. Zero or several aliases give null, and the prompt then
                        // receives null.
                        alias = androidAliases.size() == 1 ? androidAliases.get(0) : null;
                        if (!TextUtils.isEmpty(alias)) {
                            // Only done when the new alias is non-empty.
                            miKeyStore.setCertificateEntry(alias, null);
                        }
                        L.e("New alias: " + alias);
                    }
                    AddCertificateDelegate.promptIfNotAllowed(context, alias, account, R.string.message_login_cert_approve);
                } else {
                    L.e("keyChainStore doesn't contains alias");
                }
                L.e("certificateChain is null: " + (certificateChain == null));
                L.e("privateKey is null: " + (privateKey == null));
                throw new CertificateException("Can't access certificate from keystore");
            }

            // Reached only when both chain and key were found, and then any pending notification
            // for this alias and account is cancelled.
            AddCertificateActivity.cancelNotification(context, alias, accountId);
            return new KeyChainKeyManager(alias, certificateChain, privateKey);
        }

        /**
         * clientCert is base64 without line wraps. The same password, or null, both opens the
         * PKCS12 store and recovers the key.
         */
        static KeyChainKeyManager fromCert(String clientCert, String password)
            throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException,
            UnrecoverableKeyException {

            // retrieve the certificate from the base64 string
            ByteArrayInputStream inputStream = new ByteArrayInputStream(
                            Base64.decode(clientCert, Base64.NO_WRAP));

            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(inputStream, password != null ? password.toCharArray() : null);

            String alias = null;
            PrivateKey privateKey = null;
            X509Certificate[] certificateChain = null;
            // The first alias with a certificate chain is used and the loop stops there; aliases
            // without a chain are skipped.
            for (Enumeration<String> aliases = ks.aliases(); aliases.hasMoreElements(); ) {
                alias = aliases.nextElement();
                final Certificate[] chain = ks.getCertificateChain(alias);
                if (chain == null) {
                    continue;
                }
                certificateChain = new X509Certificate[chain.length];
                for (int i = 0; i < chain.length; i++) {
                    certificateChain[i] = (X509Certificate) chain[i];
                }
                privateKey = (PrivateKey) ks.getKey(alias, password != null
                                    ? password.toCharArray() : null);
                break;
            }

            // The message says "chain" when no alias had a chain, and "key" when a chain was found
            // but no key was recovered.
            if (privateKey == null || certificateChain == null) {
                throw new UnrecoverableKeyException("Unable to get "
                                + (certificateChain == null ? "chain" : "key") + " from keystore");
            }

            try {
                inputStream.close();
            } catch (IOException e) {
                // ignore cert InputStream close exception
            }

            return new KeyChainKeyManager(alias, certificateChain, privateKey);
        }

        KeyChainKeyManager(String alias, X509Certificate[] certificateChain, PrivateKey privateKey) {
            mClientAlias = alias;
            mCertificateChain = certificateChain;
            mPrivateKey = privateKey;
        }

        /**
         * Returns the stored alias whatever key types or issuers the server sends.
         */
        @Override
        public String chooseClientAlias(String[] keyTypes, Principal[] issuers, Socket socket) {
            return mClientAlias;
        }

        @Override
        public X509Certificate[] getCertificateChain(String alias) {
            return mCertificateChain;
        }

        @Override
        public PrivateKey getPrivateKey(String alias) {
            return mPrivateKey;
        }
    }

    /**
     * SSLEngine refuses to initiate a connection without a key manager, even if the server doesn't
     * request a certificate. This one provides no certificate and records the time when one is
     * requested.
     */
    public static class TrackingKeyManager extends StubKeyManager {
        /**
         * Written on the handshake thread and read from others, hence volatile. A value of 0 means
         * no request has been seen yet.
         */
        private volatile long mLastTimeCertRequested = 0;

        @Override
        public String chooseClientAlias(String[] keyTypes, Principal[] issuers, Socket socket) {
            // Records the request time. Returning null means no client certificate is sent.
            mLastTimeCertRequested = System.currentTimeMillis();
            return null;
        }

        public long getLastCertReqTime() {
            return mLastTimeCertRequested;
        }

        @Override
        public X509Certificate[] getCertificateChain(String alias) {
            return null;
        }

        @Override
        public PrivateKey getPrivateKey(String alias) {
            return null;
        }
    }

    /**
     * Client-side lookups are left abstract. Server-side and alias-listing methods are final and
     * throw UnsupportedOperationException, so these managers serve client handshakes only.
     */
    private abstract static class StubKeyManager extends X509ExtendedKeyManager {
        @Override
        public final String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
            throw new UnsupportedOperationException();
        }

        @Override
        public abstract String chooseClientAlias(String[] keyTypes, Principal[] issuers,
                Socket socket);

        @Override
        public abstract X509Certificate[] getCertificateChain(String alias);

        @Override
        public final String[] getClientAliases(String keyType, Principal[] issuers) {
            throw new UnsupportedOperationException();
        }

        @Override
        public abstract PrivateKey getPrivateKey(String alias);

        @Override
        public final String[] getServerAliases(String keyType, Principal[] issuers) {
            throw new UnsupportedOperationException();
        }
    }

}
