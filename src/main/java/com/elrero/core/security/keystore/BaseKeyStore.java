/*
 * Common contract for every key store that KeyStoresModule provides: lookup of keys, certificates,
 * chains and aliases, plus adding and removing entries. KeyStoreWrapper and AndroidCAStore
 * implement it.
 */
package com.elrero.core.security.keystore;

import java.security.Key;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.List;

public interface BaseKeyStore {
    PrivateKey getPrivateKey(String alias);
    X509Certificate getCertificate(String alias);
    X509Certificate[] getCertificateChain(String alias);
    String getCertificateAlias(Certificate cert);
    List<String> aliases();
    void setCertificateEntry(String alias, Certificate cert);
    void setKeyEntry(String alias, Key privateKey, Certificate[] certChain);
    boolean deleteCertificate(String alias);
    void clearAll();
}
