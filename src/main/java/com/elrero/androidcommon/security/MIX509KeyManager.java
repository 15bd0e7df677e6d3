/*
 * Serves one fixed alias from a given KeyStore to the TLS layer, in both client and server roles.
 * Every alias query returns the constructor's alias. The certificate chain and private key are
 * then looked up in the key store under whatever alias the caller passes back. Lookup failures are
 * logged and turned into null returns rather than thrown.
 */
package com.elrero.androidcommon.security;

import com.elrero.logger.Logger;

import java.io.FileNotFoundException;
import java.net.Socket;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509KeyManager;

public class MIX509KeyManager implements X509KeyManager {

    private static final Logger L = Logger.create(MIX509KeyManager.class);
    private String mAlias;
    private KeyStore mKeyStore;
    private char[] mPassword;

    public MIX509KeyManager(String alias, KeyStore keyStore, String password) {
        mAlias = alias;
        mKeyStore = keyStore;
        // A null password throws NullPointerException here; this char array is passed to every
        // getKey call.
        mPassword = password.toCharArray();
    }

    public String getAlias() {
        return mAlias;
    }

    /**
     * Key type, issuers and socket are ignored, so the fixed alias is proposed for any request.
     */
    @Override
    public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
        return mAlias;
    }

    @Override
    public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
        L.e("chooseServerAlias");
        return mAlias;
    }

    @Override
    public X509Certificate[] getCertificateChain(String alias) {
        try {
            Certificate[] certs = mKeyStore.getCertificateChain(alias);
            // A null chain means the alias has no entry; the exception only reaches the catch
            // below, which logs it and returns null.
            if (certs == null) {
                throw new FileNotFoundException("no certificate found for alias:" + alias);
            }
            X509Certificate x509certs[] = new X509Certificate[certs.length];
            // The copy needs every chain entry to be an X509Certificate, otherwise arraycopy
            // throws ArrayStoreException.
            System.arraycopy(certs, 0, x509certs, 0, certs.length);
            return x509certs;
        } catch (KeyStoreException | FileNotFoundException e) {
            L.e("getCertificateChain", e);
        }
        return null;
    }

    @Override
    public String[] getClientAliases(String keyType, Principal[] issuers) {
        return new String[] {mAlias};
    }

    @Override
    public PrivateKey getPrivateKey(String alias) {
        PrivateKey key;
        try {
            // The password from the constructor is used for every alias, and the cast requires the
            // entry under the alias to be a private key.
            key = (PrivateKey) mKeyStore.getKey(alias, mPassword);
            if (key == null) {
                L.e(String.format("    No private key for alias %s ", alias));
            } else {
                L.d(String.format("    Private key provided for alias %s ", alias));
            }
            // A missing key is returned as null after logging, the same result a recovery failure
            // gets from the catch below.
            return key;
        } catch (UnrecoverableKeyException | NoSuchAlgorithmException | KeyStoreException e) {
            L.e("getPrivateKey", e);
        }
        return null;
    }

    @Override
    public String[] getServerAliases(String keyType, Principal[] issuers) {
        L.e("getServerAlias");
        return new String[] {mAlias};
    }

}
