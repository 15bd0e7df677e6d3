/*
 * Holds a parsed managed configuration: the general settings plus one entry per account, passable
 * between components as a Parcelable. createAutoActivationConfig() parses the bundle through
 * GeneralActivationConfig and AccountActivationConfig, and returns null when no account entries
 * come out. logConfig() and isSensitive() print a bundle key by key with sensitive values masked.
 */
package com.android.activation;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.elrero.logger.Logger;

import java.util.ArrayList;
import java.util.List;

class AutoActivationConfig implements Parcelable {
    private static final Logger L = Logger.create(AutoActivationConfig.class);

    private final GeneralActivationConfig generalConfig;
    private final List<AccountActivationConfig> accountConfigs;

    /**
     * Returns null rather than an empty config when no account could be parsed, so callers must
     * null-check. The general config decides both whether the raw bundle is logged and whether
     * more than one account is read.
     */
    static AutoActivationConfig createAutoActivationConfig(Bundle config) {
        GeneralActivationConfig generalConfig = GeneralActivationConfig.getGeneralActivationConfig(config);
        if (generalConfig.allowLogging) {
            logConfig(config);
        }
        List<AccountActivationConfig> accountConfigs = AccountActivationConfig.getAccountActivationConfigs(config, generalConfig.isMultipleAccountsAllowed());
        if (accountConfigs.isEmpty()) {
            return null;
        } else {
            return new AutoActivationConfig(generalConfig, accountConfigs);
        }
    }

    private AutoActivationConfig(GeneralActivationConfig generalConfig, List<AccountActivationConfig> accountConfigs) {
        this.generalConfig = generalConfig;
        this.accountConfigs = accountConfigs;
    }

    GeneralActivationConfig getGeneralConfig() {
        return generalConfig;
    }

    List<AccountActivationConfig> getAccountConfigs() {
        return accountConfigs;
    }

    /**
     * Collects the emails of valid entries only, in list order; the result is empty when no entry
     * is valid.
     */
    List<String> getValidAccountConfigEmails() {
        List<String> res = new ArrayList<>();
        if (accountConfigs != null){
            for (AccountActivationConfig accountConfig : accountConfigs) {
                if (accountConfig.isValid()) {
                    res.add(accountConfig.email);
                }
            }
        }

        return res;
    }

    static void logConfig(@Nullable Bundle config) {
        if (config != null) {
            for (String key : config.keySet()) {
                Object value = config.get(key);
                boolean isSensitive = isSensitive(key);
                // Values of sensitive keys are masked with asterisks and their type is hidden, but
                // a null value is still printed as null, so the log shows whether such a value was
                // set.
                String logValue = isSensitive ? (value != null ? "******" : "null") : String.valueOf(value);
                String logType = isSensitive ? "Sensitive": (value != null ? value.getClass().getSimpleName() : "null");

                L.i(key + " [" + logType + "]: " + logValue);
            }
        }
    }

    /**
     * Checks the key against AccountActivationConfig.SENSITIVE_CONFIG_KEYS after removing a
     * per-account prefix, and also matches any email_certificate_ key. For "acc2_password",
     * everything up to and including the first underscore is cut, leaving "password". A key
     * starting with "acc" but having no underscore is checked whole, since indexOf returns -1 and
     * substring(0) keeps it.
     */
    static boolean isSensitive(String inputKey) {
        String key = inputKey;
        // strip the per-account "accN_" prefix
        if (inputKey.startsWith("acc")) {
            key = inputKey.substring(inputKey.indexOf('_') + 1);
        }
        return (AccountActivationConfig.SENSITIVE_CONFIG_KEYS.contains(key)
                || key.startsWith("email_certificate_"));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the general config and then the account list; the Parcel constructor must read
        // them back in this same order.
        dest.writeParcelable(generalConfig, flags);
        dest.writeTypedList(accountConfigs);
    }

    private AutoActivationConfig(Parcel in) {
        // Uses the class loader of GeneralActivationConfig so that its CREATOR can be found when
        // unparceling.
        generalConfig = in.readParcelable(GeneralActivationConfig.class.getClassLoader());
        accountConfigs = in.createTypedArrayList(AccountActivationConfig.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AutoActivationConfig> CREATOR = new Creator<AutoActivationConfig>() {
        @Override
        public AutoActivationConfig createFromParcel(Parcel in) {
            return new AutoActivationConfig(in);
        }

        @Override
        public AutoActivationConfig[] newArray(int size) {
            return new AutoActivationConfig[size];
        }
    };
}
