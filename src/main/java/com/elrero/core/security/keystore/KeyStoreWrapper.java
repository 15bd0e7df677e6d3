/*
 * Adapts a java.security.KeyStore to BaseKeyStore by forwarding each call and catching its checked
 * exceptions. On failure, reads return null or an empty alias list, and writes only report through
 * L. The wrapped store must already be loaded, as KeyStoresModule does before constructing one.
 * clearAll is built on aliases and deleteCertificate, so it never deletes the hidden alias.
 */
package com.elrero.core.security.keystore;

import com.elrero.logger.Logger;

import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Can be extended to wrap AndroidKeyStore to provide easy access to it.
 */
public class KeyStoreWrapper implements BaseKeyStore {
    private static final Logger L = Logger.create(KeyStoreWrapper.class);
    private final KeyStore mKeyStore;

    /**
     * Package-private, so instances are created within this package, as KeyStoresModule does.
     */
    KeyStoreWrapper(final KeyStore keyStore) {
        mKeyStore = keyStore;
    }

    public List<String> aliases() {
        final List<String> aliases = new ArrayList<>();
        try {
            Enumeration<String> aliasesEnum = mKeyStore.aliases();
            while(aliasesEnum.hasMoreElements()) {
                aliases.add(aliasesEnum.nextElement());
            }
            // the internal encryption key is hidden from callers
            aliases.remove("internal_key_alias_for_encryption");
        } catch (KeyStoreException e) {
            L.e("Failed to get aliases", e);
        }
        return aliases;
    }

    public PrivateKey getPrivateKey(String alias) {
        try {
            // Reads the key with a null password; an absent alias gives null.
            return (PrivateKey)mKeyStore.getKey(alias, null);
        } catch (KeyStoreException | NoSuchAlgorithmException | UnrecoverableKeyException e) {
            L.e("Failed to get private key by alias", e);
        }
        return null;

    }

    public X509Certificate getCertificate(String alias) {
        try {
            // An absent alias gives null. The entry is cast as an X.509 certificate.
            return (X509Certificate)mKeyStore.getCertificate(alias);
        } catch (KeyStoreException e) {
            L.e("Failed to get certificate by alias", e);
        }
        return null;
    }

    public X509Certificate[] getCertificateChain(String alias) {
        try {
            final Certificate[] certs = mKeyStore.getCertificateChain(alias);
            // An alias with no key entry has no chain, and the method returns null for it rather
            // than an empty array.
            if (certs == null) {
                return null;
            }
            // The elements are copied one by one because a Certificate[] cannot be cast to
            // X509Certificate[] as a whole.
            final X509Certificate[] x509Certs = new X509Certificate[certs.length];
            for (int i = 0; i < certs.length; i++){
                x509Certs[i] = (X509Certificate)certs[i];
            }
            return x509Certs;
        } catch (KeyStoreException e) {
            L.e("Failed to get chain of certificates", e);
        }
        return null;
    }

    public String getCertificateAlias(Certificate cert){
        try {
            return mKeyStore.getCertificateAlias(cert);
        } catch (KeyStoreException e) {
            L.e("Failed to get certificate alias", e);
        }
        return null;
    }

    public void setCertificateEntry(String alias, Certificate cert){
        try {
            mKeyStore.setCertificateEntry(alias, cert);
        } catch (KeyStoreException e) {
            L.e("Failed to add the certificate", e);
        }
    }

    public void setKeyEntry(String alias, Key privateKey, Certificate[] certChain) {
        try {
            // The key is stored with a null password, matching the null password getPrivateKey
            // reads with.
            mKeyStore.setKeyEntry(alias, privateKey, null, certChain);
        } catch (KeyStoreException e) {
            L.e("Failed to add key to AndroidKeyStore", e);
        }
    }

    public boolean deleteCertificate(String alias) {
        try {
            mKeyStore.deleteEntry(alias);
            // True only means that deleteEntry raised no KeyStoreException.
            return true;
        } catch (KeyStoreException e) {
            L.e("Failed to delete certificate", e);
        }
        return false;
    }

    public void clearAll() {
        // Takes a snapshot of the aliases first so that deletions do not disturb the loop. A
        // failed delete is reported and the loop moves on.
        final List<String> aliases = aliases();
        for (String alias : aliases){
            deleteCertificate(alias);
        }
    }
}
