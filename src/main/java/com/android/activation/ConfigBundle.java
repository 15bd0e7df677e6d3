/*
 * Gives one account's view of a configuration bundle by translating plain key names into that
 * account's keys.
 */
package com.android.activation;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

class ConfigBundle {
    private final int mIndex;
    private final String mPrefix;
    private final Bundle mBundle;

    ConfigBundle(Bundle config, int index) {
        mIndex = index;
        mBundle = getAccountsBundle(config);
        // Index 0 reads unprefixed keys. Any other index uses the prefix acc(index+1)_, so index 1
        // reads "acc2_email_address" when asked for "email_address".
        mPrefix = mIndex == 0 ? null : String.format(Locale.US, "acc%d_", mIndex + 1);
    }

    @Nullable
    public String getString(@NonNull String key) {
        return mBundle.getString(accountKey(key));
    }

    public boolean containsKey(String key) {
        return mBundle.containsKey(accountKey(key));
    }

    public Object get(String key) {
        return mBundle.get(accountKey(key));
    }

    Collection<String> getEmailCertificates() {
        List<String> certs = new ArrayList<>();
        for (String key : mBundle.keySet()) {
            // Matches keys that begin with this account's certificate prefix. Values that the
            // filter turns into null are dropped.
            if (key.indexOf(accountKey("email_certificate_")) == 0) {
                String certJson = ActivationUtils.getFilteredStringWithDefaultNull(mBundle.getString(key));
                if (certJson != null) {
                    certs.add(certJson);
                }
            }
        }
        return certs;
    }

    private String accountKey(String key) {
        return mIndex == 0 ? key : mPrefix + key;
    }

    int getIndex() {
        return mIndex;
    }

    /**
     * Removes the key from the underlying bundle, which is the caller's bundle or nested bundle
     * itself rather than a copy, so the removal is visible to the caller.
     */
    public void clear(String key) {
        mBundle.remove(accountKey(key));
    }

    /**
     * When an additional_accounts array exists, index n selects element n-1 as a Bundle, and the
     * prefix is still applied to its keys. Otherwise the top-level bundle is used for every index.
     * An index past the end of the array throws ArrayIndexOutOfBoundsException.
     */
    private Bundle getAccountsBundle(@NonNull Bundle config) {
        Bundle bundle = config;
        Parcelable[] accounts = config.getParcelableArray("additional_accounts");
        if (mIndex != 0 && accounts != null) {
            bundle = (Bundle) accounts[mIndex - 1];
        }
        return bundle;
    }
}
