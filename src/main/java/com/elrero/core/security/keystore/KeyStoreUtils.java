/*
 * Helpers for building an empty in-memory BKS key store and adding certificates to it under their
 * subject names.
 */
package com.elrero.core.security.keystore;

import com.elrero.logger.Logger;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.x509.Extension;

public class KeyStoreUtils {

    private static final Logger L = Logger.create(KeyStoreUtils.class);
    public static final String BOUNCY_CASTLE_PROVIDER = "BKS";
    private static final String SUBJECT_ALTERNATIVE_NAME = Extension.subjectAlternativeName
            .getId();

    static public KeyStore getEmptyKeyStore() throws KeyStoreException,
            NoSuchAlgorithmException, CertificateException, IOException {
        final KeyStore keyStore = KeyStore.getInstance(BOUNCY_CASTLE_PROVIDER);
        // Loading with null initialises an empty store. Without this call the KeyStore rejects
        // later operations.
        keyStore.load(null);
        return keyStore;
    }

    /**
     * Adds the certificate to a KeyStore, using the certificate subject's
     * DN name as the alias.
     *
     * @param store the keystore
     * @param certificate the certificate to add
     * @throws KeyStoreException
     */
    static public void addCertificate(final KeyStore store, final X509Certificate certificate)
            throws KeyStoreException {
        if (certificate != null) {
            // The subject DN string is the alias, so a second certificate with the same subject
            // overwrites the earlier certificate entry.
            final String name = certificate.getSubjectDN().getName();
            store.setCertificateEntry(name, certificate);
        } else {
            // A null certificate is only reported through L; nothing is thrown and the store is
            // unchanged.
            L.e("addCertificate certificate is null");
        }
    }

}
