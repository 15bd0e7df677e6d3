package com.android.emailcommon.provider;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;

/**
 * Encrypts the passwords kept in HostAuth. Empty values pass as they are; subclasses do the work
 * in encryptInternal and decryptInternal. This base keeps no key and stores the text as given.
 */
public class PasswordEncryptor {

    public void generateKey(Context context) {
    }

    public final String encrypt(String password) {
        return TextUtils.isEmpty(password) ? password : encryptInternal(password);
    }

    public final String decrypt(String encrypted) {
        return TextUtils.isEmpty(encrypted) ? encrypted : decryptInternal(encrypted);
    }

    public String encryptInternal(String password) {
        return password;
    }

    public String decryptInternal(String encrypted) {
        return encrypted;
    }

    /** The Android keystore, loaded, where subclasses keep their keys. */
    protected KeyStore getKeyStore() throws KeyStoreException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        try {
            keyStore.load(null);
        } catch (IOException | GeneralSecurityException e) {
            throw new KeyStoreException(e);
        }
        return keyStore;
    }
}
