/*
 * Presents several key stores as one store: lookups ask the registered stores in insertion order
 * and return the first non-null answer, or null when no store has one. Listing aliases gathers
 * from every store, clearing reaches every store, and deletion stops at the first store that
 * reports success. Adding a key or certificate through this class only logs a warning, so entries
 * must be added to an underlying store directly.
 */
package com.elrero.core.security.keystore;

import com.elrero.logger.Logger;

import java.security.Key;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

public class MiKeyStore implements BaseKeyStore {
    private static final Logger L = Logger.create(MiKeyStore.class);

    /**
     * Registration order decides precedence: an earlier store shadows later ones that hold the
     * same alias.
     */
    private final List<BaseKeyStore> mKeyStores = new ArrayList<BaseKeyStore>();

    public void addKeyStore(BaseKeyStore ks) {
        // Null stores are dropped so the loops below never dereference null; the same store added
        // twice is kept twice.
        if (ks != null) {
            mKeyStores.add(ks);
        }
    }

    public MiKeyStore() {
    }

    @Override
    public List<String> aliases() {
        List<String> aliases = new ArrayList<String>();

        for (BaseKeyStore ks : mKeyStores) {
            // Duplicates are not removed, so an alias present in two stores appears twice.
            aliases.addAll(ks.aliases());
        }
        return aliases;
    }

    @Override
    public PrivateKey getPrivateKey(String alias) {

        PrivateKey key;
        for (BaseKeyStore ks : mKeyStores) {
            key = ks.getPrivateKey(alias);
            if (key != null) {
                return key;
            }
        }
        return null;
    }

    @Override
    public X509Certificate getCertificate(String alias) {

        X509Certificate cert;

        for (BaseKeyStore ks : mKeyStores) {
            cert = ks.getCertificate(alias);
            if (cert != null) {
                return cert;
            }
        }
        return null;
    }

    @Override
    public X509Certificate[] getCertificateChain(String alias) {
        X509Certificate[] chain;

        for (BaseKeyStore ks : mKeyStores) {
            chain = ks.getCertificateChain(alias);
            if (chain != null) {
                return chain;
            }
        }
        return null;
    }

    @Override
    public String getCertificateAlias(Certificate cert) {
        String alias;

        for (BaseKeyStore ks : mKeyStores) {
            alias = ks.getCertificateAlias(cert);
            if (alias != null) {
                return alias;
            }
        }
        return null;
    }

    @Override
    public void setCertificateEntry(String alias, Certificate cert) {
        L.w("Tried to add certificate to MiKeyStore");

    }

    @Override
    public void setKeyEntry(String alias, Key key, Certificate[] chain) {
        L.w("Tried to add key to MiKeyStore");
    }

    @Override
    public boolean deleteCertificate(String alias) {

        // Only the first store that deletes the alias is affected; later stores holding that alias
        // keep their entry.
        for (BaseKeyStore ks : mKeyStores) {
            if (ks.deleteCertificate(alias)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void clearAll() {
        for (BaseKeyStore ks : mKeyStores) {
            ks.clearAll();
        }
    }

}
