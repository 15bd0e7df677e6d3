/*
 * Flattens the stored general config and the default account's stored config into one map of
 * analytics properties.
 */
package com.android.activation;

import android.content.Context;
import android.os.Bundle;

import com.android.emailcommon.provider.Account;
import com.elrero.analytic.PropertiesCollector;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

public class ConfigPropertiesCollector implements PropertiesCollector {
    private final Context mContext;
    private final ConfigStore mConfigStore;

    @Inject
    public ConfigPropertiesCollector(@Named("application") Context context, ConfigStore configStore) {
        mContext = context;
        mConfigStore = configStore;
    }

    @Override
    public Map<String, Object> getProperties() {
        HashMap<String, Object> result = new HashMap<>();
        // The general config is added first, so an account key with the same name overwrites it.
        // Without a default account, only general keys appear.
        addBundleToMap(result, mConfigStore.getGeneralConfig());

        Account account = Account.getDefaultAccount(mContext);
        if (account != null) {
            addBundleToMap(result, mConfigStore.getAccountConfig(account.mId));
        }

        return result;
    }

    private void addBundleToMap(Map<String, Object> map, Bundle config) {
        for (String key : config.keySet()) {
            map.put(key, config.get(key));
        }
    }
}
