/*
 * Exposes the platform CA certificate store as read-only. Reads pass through to KeyStoreWrapper
 * over the given KeyStore. Every add, delete and clear is overridden to report through L and
 * change nothing, and getPrivateKey always returns null.
 */
package com.elrero.core.security.keystore;

import com.elrero.logger.Logger;

import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;

/**
 * Wrapper over AndroidCAStore. Used to read information about CA certificates.
 * Can not add/delete certificates/keys.
 */
public class AndroidCAStore extends KeyStoreWrapper {
    private static final Logger L = Logger.create(AndroidCAStore.class);
    AndroidCAStore(KeyStore keyStore) {
        super(keyStore);
    }

    /**
     * The entry is dropped without an exception, so the caller's add fails silently apart from the
     * L call.
     */
    public void setCertificateEntry(String alias, Certificate cert) {
        L.w("Tried to add certificate to AndroidCAStore");
    }

    public void setKeyEntry(String alias, Key privateKey, Certificate[] certChain) {
        L.w("Tried to add key to AndroidCAStore");
    }

    /**
     * Returns false so callers treat the alias as still present.
     */
    public boolean deleteCertificate(String alias) {
        L.w("Tried to delete certificate to AndroidCAStore");
        return false;
    }

    public void clearAll() {
        L.w("Tried to clear all from AndroidCAStore");
    }

    @Override
    public String toString() {
        // KeyStoreWrapper does not override toString, so the prefix goes in front of Object's
        // default class-and-hash text.
        return "ACASt_" + super.toString();
    }

    @Override
    public PrivateKey getPrivateKey(String alias) {
        return null;
    }
}
