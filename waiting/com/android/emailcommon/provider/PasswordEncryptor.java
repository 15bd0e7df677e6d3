package com.android.emailcommon.provider;

import android.content.Context;
import android.text.TextUtils;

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
}
