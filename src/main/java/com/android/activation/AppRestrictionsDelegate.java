/*
 * Reads the app's managed restrictions from the platform RestrictionsManager and turns them into
 * activation runs or error notifications. register() installs a receiver for restriction-change
 * broadcasts once and also checks the current config. Both paths fetch the config through
 * getConfig(), which replaces a missing or rejected config with a small bundle carrying an error
 * message. A non-empty config that ConfigStore reports as changed either starts ActivationWorker
 * or, if it carries an error, posts a notification. register() acts on the initial config only
 * when the app is already activated, whereas broadcasts act regardless of activation state.
 */
package com.android.activation;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.RestrictionsManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.android.activation.mdm.MDMResult;
import com.android.activation.mdm.MDMVerifier;
import com.android.email.Preferences;
import com.elrero.androidcommon.di.LibraryScope;
import com.elrero.core.R;
import com.elrero.core.preferences.AppPreferences;
import com.elrero.core.util.NotificationHelper;
import com.elrero.logger.Logger;

import java.util.Objects;

import javax.inject.Inject;
import javax.inject.Named;

@LibraryScope
public class AppRestrictionsDelegate {

    private static final Logger L = Logger.create("AppRestrictions");

    /**
     * Key under which getConfig() stores a user-facing error text in place of real restrictions;
     * getError() and isEmpty() both look for it.
     */
    private static final String KEY_ERROR = "_configuration_error";
    /**
     * Set only for the empty-config error, which lets isEmpty() tell an absent config apart from
     * an MDM validation error.
     */
    private static final String KEY_IS_EMPTY = "is_empty";
    private static final int ACTIVATION_NOTIFICATION_ID = 100500;

    private final Context mContext;
    private final ConfigStore mConfigStore;
    private final Wiper mWiper;
    private final Preferences mGeneralPreferences;
    private final NotificationHelper mChannelsHelper;
    /**
     * Null until register() runs; once it is non-null, later register() calls do nothing.
     */
    private ConfigReceiver mRestrictionsReceiver;

    @Inject
    AppRestrictionsDelegate(
            @Named("application") Context context, ConfigStore store,
            Wiper wiper, Preferences generalPreferences, NotificationHelper channelsHelper) {
        mContext = context;
        mConfigStore = store;
        mWiper = wiper;
        mGeneralPreferences = generalPreferences;
        mChannelsHelper = channelsHelper;
    }

    public void register() {
        if (null == mRestrictionsReceiver) {
            L.d("Restrictions supported, registering receiver");
            IntentFilter filter = new IntentFilter(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED);
            mRestrictionsReceiver = new ConfigReceiver();
            mContext.registerReceiver(mRestrictionsReceiver, filter);

            Bundle config = getConfig();
            if (isEmpty(config)) {
                L.w("Skipping empty config from register");
            } else {
                // On startup, an already activated app reprocesses the config only when
                // ConfigStore sees it as different from the stored one. An app that is not
                // activated skips this path here.
                if (mGeneralPreferences.isActivated() && mConfigStore.configChanged(config)) {
                    L.d("Config changed. Updating");
                    updateConfig(mContext, config);
                }
            }
        }
    }

    public Bundle getConfig() {
        // requireNonNull makes a missing restrictions service fail at once with a
        // NullPointerException instead of at a later dereference.
        RestrictionsManager rm = Objects.requireNonNull((RestrictionsManager) mContext.getSystemService(Context.RESTRICTIONS_SERVICE));
        Bundle config = rm.getApplicationRestrictions();
        L.d("AfW config received: " + config);
        AutoActivationConfig.logConfig(config);

        if (config == null || config.isEmpty()) {
            L.w("AfW Empty config");
            config = new Bundle();
            config.putString(KEY_ERROR, mContext.getString(R.string.pim_missing_dialog));
            config.putBoolean(KEY_IS_EMPTY, true);
            return config;
        }

        // In debug builds the MDM client check is skipped, so any non-empty config is accepted.
        if (!AppPreferences.isDebug()) {
            MDMResult result = MDMVerifier.checkMDMClient(mContext);
            if (!result.isSuccess()) {
                L.w("MI client validation failed.");
                // The rejected config is dropped and replaced by a fresh bundle holding only the
                // error text, without the is_empty flag. isEmpty() therefore returns false for it,
                // and it is processed as an error.
                Bundle copy = new Bundle();
                copy.putString(KEY_ERROR, mContext.getString(R.string.error_mdm_incorrect, result.getBrand()));
                return copy;
            }
        }
        adaptToCommonConfig(config);
        return config;
    }

    void adaptToCommonConfig(Bundle mWorkspaceOneConfig) {
        String email = mWorkspaceOneConfig.getString("email_address");
        if (TextUtils.isEmpty(email) || !email.contains("@")) {
            return;
        }
        String[] parts = email.split("@");
        // String.split drops trailing empty strings, so "user@" gives a single part and returns
        // here without changing the bundle.
        if (parts.length < 2) {
            return;
        }
        String domain = parts[1];
        mWorkspaceOneConfig.putString("ent_name", domain);
        mWorkspaceOneConfig.putString("server_name", domain);
    }

    public String getError(Bundle config) {
        if (config != null && config.containsKey(KEY_ERROR)) {
            String error = config.getString(KEY_ERROR, null);
            L.d("Config an error: " + error);
            return error;
        }
        return null;
    }

    private void updateConfig(Context context, Bundle config) {
        String error = getError(config);
        if (error == null) {
            L.d("Starting update");
            ActivationWorker.startActivation(context, config);
        } else {
            Notification notification = new NotificationCompat.Builder(
                    context, "NOTIFICATION_CHANNEL_DEFAULT")
                    .setContentText(error)
                    .setContentTitle(context.getString(com.elrero.calendar.R.string.app_name))
                    .setSmallIcon(android.R.drawable.stat_notify_error)
                    .build();
            mChannelsHelper.showNotification(ACTIVATION_NOTIFICATION_ID,
                    notification);
        }
    }

    /**
     * Returns true only for null and for the empty-config marker bundle. An MDM error bundle has
     * KEY_ERROR but no is_empty entry, so getBoolean defaults to false and the bundle counts as
     * non-empty.
     */
    private boolean isEmpty(Bundle config) {
        if (config == null) {
            return true;
        }
        if (config.containsKey(KEY_ERROR)) {
            return config.getBoolean(KEY_IS_EMPTY);
        }
        return false;
    }

    /**
     * Shared by the broadcast receiver and outside callers. Unlike register(), it does not check
     * the activation state, so any changed non-empty config starts activation or shows the error
     * notification.
     */
    public void requestConfig(Context context) {
        Bundle config = getConfig();

        if (isEmpty(config)) {
            L.w("Skipping empty config from onReceive");
        } else {
            if (mConfigStore.configChanged(config)) {
                L.d("Config Receiver: Config changed ");
                updateConfig(context, config);
            } else {
                L.w("Skipping duplicate config ");
            }
        }
    }

    private class ConfigReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            L.d("Config Receiver: " + intent);
            requestConfig(context);
        }
    }
}
