/*
 * Handles a received managed configuration: it always hands the bundle to ActivationWorker to
 * start activation, then reports whether the bundle holds a usable primary account.
 */
package com.android.activation;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.elrero.logger.Logger;

import java.util.List;

public class AppConfigCallback {
    private static final Logger L = Logger.create(AppConfigCallback.class);

    /**
     * Activation is started before validation and regardless of its result, so the return value
     * only tells the caller whether the config was acceptable; it does not gate activation.
     */
    public static boolean onConfigReceived(Context context, @Nullable Bundle config) {
        L.d("Config received");
        ActivationWorker.startActivation(context, config);
        return isConfigValid(config);
    }

    static boolean isConfigValid(@Nullable Bundle config) {
        if (config == null || config.isEmpty()) {
            L.d("Empty config");
            return false;
        }

        // Parses a shallow clone so that parsing works on its own copy of the top-level key map.
        AutoActivationConfig activationConfig = AutoActivationConfig
                .createAutoActivationConfig((Bundle) config.clone());
        if (activationConfig == null) {
            L.d("Required KVP's are missing");
            return false;
        }
        List<AccountActivationConfig> accountConfigs = activationConfig.getAccountConfigs();
        if (accountConfigs.isEmpty()) {
            L.d("Required KVP's are missing");
            return false;
        }

        for (AccountActivationConfig accountConfig : accountConfigs) {
            // Index 0 is the primary account, and an invalid entry at any other index does not
            // fail the check. For example, a valid primary plus an invalid second account returns
            // true, while an invalid primary returns false.
            boolean isConfigForAddAccount = accountConfig.index != 0;
            if (!accountConfig.isValid() && !isConfigForAddAccount) {
                L.d("Not valid primary account");
                return false;
            }
        }
        return true;
    }
}
