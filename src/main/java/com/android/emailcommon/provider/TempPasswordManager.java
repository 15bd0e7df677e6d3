/*
 * Stores and retrieves two encrypted passwords per key, a temporary one and a new one, in account
 * preferences. Each value passes through the shared PasswordEncryptor before saving and after
 * loading. An empty or null key makes saves do nothing and reads return null.
 */
package com.android.emailcommon.provider;

import android.text.TextUtils;

import com.android.email.AccountPreferences;
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;

public class TempPasswordManager {

    /**
     * Both fields are resolved once, when the class is initialized, so Holder must hold a
     * CommonComponent before any method here is first used.
     */
    private static final PasswordEncryptor mPasswordEncrypter = Holder.get(CommonComponent.class).passwordEncryptor();
    private static final AccountPreferences mPreferances = Holder.get(CommonComponent.class).accountPreferences();

    public static void savePassword(String password, String extraData) {
        if (TextUtils.isEmpty(extraData)) {
            return;
        }
        String encrypted = mPasswordEncrypter.encrypt(password);
        mPreferances.saveTempPassword(extraData, encrypted);
    }

    public static String getPassword(String extraData) {
        if (TextUtils.isEmpty(extraData)) {
            return null;
        }
        // The stored value is handed to decrypt as is, even when nothing was saved under this key.
        String encodePassword = mPreferances.getTempPassword(extraData);
        return mPasswordEncrypter.decrypt(encodePassword);
    }

    public static void saveNewPassword(String password, String extraData) {
        if (TextUtils.isEmpty(extraData)) {
            return;
        }
        String encodePassword = mPasswordEncrypter.encrypt(password);
        mPreferances.saveNewPassword(extraData, encodePassword);
    }

    public static String getNewPassword(String extraData) {
        if (TextUtils.isEmpty(extraData)) {
            return null;
        }
        String encodePassword = mPreferances.getNewPassword(extraData);
        return mPasswordEncrypter.decrypt(encodePassword);
    }
}
