/*
 * Runs app configuration bundles through an Activator on the IntentService worker thread, one
 * intent at a time, while a progress notification keeps the service in the foreground. Configs
 * arrive through startUpdate, either directly from callers or through requestConfig.
 * onHandleIntent records each config, skips any that equals one already accepted by this service
 * instance, and otherwise hands it to the Activator. A bound client obtains the service through
 * LocalBinder and registers a listener. With a listener the result goes straight to it; without
 * one the result is kept in a map for replay later, and a failure raises a notification.
 */
package com.android.activation;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.android.email.NotificationController;
import com.android.email.activity.Welcome;
import com.elrero.core.R;
import com.elrero.core.preferences.AppPreferences;
import com.elrero.core.util.NotificationHelper;
import com.elrero.core.util.Utility;
import com.elrero.logger.Logger;
import com.elrero.util.CompatServiceUtils;

import dagger.android.AndroidInjection;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;

public class ActivationService extends IntentService {

    private static final Logger L = Logger.create(ActivationService.class);

    private static final int CONFIGURATION_NOTIFICATION_ID = 100;
    /**
     * The failed ID is passed to the cancel call in onHandleIntent, to the failure notification,
     * and as the request code of that notification's PendingIntent.
     */
    private static final int CONFIGURATION_FAILED_NOTIFICATION_ID = 101;

    public static final String EXTRA_CONFIG = "config";

    @Inject
    Activator mActivator;

    @Inject
    AppRestrictionsDelegate mAppRestrictionsDelegate;

    @Inject
    NotificationHelper mChannelsHelper;

    @Inject NotificationController mNotificationController;

    /**
     * Interface to be implemented by classes which are interested in getting activation result
     */
    interface ActivationResultListener {
        void onActivationResult(Activator.ActivationResult result);
    }

    // Binder given to clients
    private final IBinder mBinder = new LocalBinder();

    // Config currently being handled
    private Bundle mConfig;

    // Listener to be triggered when activation result is ready
    private ActivationResultListener mListener;
    /**
     * Configs already accepted for activation by this service instance, compared by content
     * through Utility.equalsBundles rather than by identity.
     */
    private final Collection<Bundle> mBundlesToHandle = new CopyOnWriteArrayList<>();
    /**
     * Incoming configs found equal to an accepted one; the contains check in onHandleIntent uses
     * the equals Bundle inherits from Object, so it matches the very instance added there.
     */
    private final Collection<Bundle> mBundlesToSkip = new CopyOnWriteArrayList<>();
    /**
     * Results kept while no listener is registered, keyed by config instance; lookups iterate and
     * compare with equalsBundles because an equal config arrives as a different Bundle object.
     */
    private final Map<Bundle, Activator.ActivationResult> mActivationResults = new ConcurrentHashMap<>();

    public ActivationService() {
        super("ActivationService");
    }

    /**
     * Packs the config under EXTRA_CONFIG so onHandleIntent can read it back with getBundleExtra,
     * then starts this service through the foreground-start helper.
     */
    public static void startUpdate(Context context, Bundle config) {
        final Intent intent = new Intent(context, ActivationService.class);
        intent.putExtra(EXTRA_CONFIG, config);
        CompatServiceUtils.startForegroundService(context, intent);
    }

    @Override
    public void onCreate() {
        // Fields are injected first so they are already set when the worker thread later calls
        // onHandleIntent.
        AndroidInjection.inject(this);
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Obtain the Bundle Extra from the Intent
        if (intent == null) {
            return;
        }

        mConfig = intent.getBundleExtra(EXTRA_CONFIG);

        if (mConfig == null) {
            return;
        }

        // A config equal to one already handled is marked to be skipped
        boolean skip = false;
        // Example: a first intent with config A adds A to mBundlesToHandle; a later intent
        // carrying an equal A2 matches here, A2 goes to mBundlesToSkip, and activation is not run
        // again for it.
        for (Bundle bundle : mBundlesToHandle) {
            if (Utility.equalsBundles(mConfig, bundle)) {
                mBundlesToSkip.add(mConfig);
                skip = true;
                break;
            }
        }

        if (!skip) {
            // if we'll be processing, remember the config
            mBundlesToHandle.add(mConfig);
        }

        // The progress notification is started before the skip check, so skipped and processed
        // configs both run under it, and the finally block removes it on every exit from this
        // block, including exceptions.
        try {
            // Start foreground-service with loading notification
            mChannelsHelper.startForegroundServiceNotification(this,
                    new NotificationCompat.Builder(this, "NOTIFICATION_CHANNEL_DEFAULT")
                            .setContentTitle(getString(com.elrero.calendar.R.string.loading))
                            .setContentText(getString(R.string.getting_config_from_mi))
                            .setSmallIcon(R.drawable.ic_sync_white_24dp)
                            .setProgress(0, 0, true).build(),
                    CONFIGURATION_NOTIFICATION_ID);

            // were we told to skip?
            if (mBundlesToSkip.contains(mConfig)) {
                L.d("Skipping " + intent);

                // Copied into a local so the null check and the calls use the same reference even
                // if mListener changes meanwhile; every stored result whose config equals this one
                // is replayed.
                final ActivationResultListener skipListener = mListener;
                if (skipListener != null) {
                    for (Map.Entry<Bundle, Activator.ActivationResult> entry : mActivationResults.entrySet()) {
                        if (Utility.equalsBundles(mConfig, entry.getKey())) {
                            L.d("pass activation result for same config to UI");
                            skipListener.onActivationResult(entry.getValue());
                        }
                    }
                }

                return;
            }

            L.d("Starting activation for " + intent);
            // handleConfig runs on the worker thread, so later intents wait in the IntentService
            // queue until it returns.
            Activator.ActivationResult res = mActivator.handleConfig(mConfig);

            // Results are stored only when no listener can receive them now; the skip branch above
            // replays them when an equal config arrives while a listener is set.
            if (mListener == null && mConfig != null && res != null) {
                L.e("Put result in map only in background, we'll use the result to pass in callback when UI will be shown.");
                mActivationResults.put(mConfig, res);
            }

            // Cancel any earlier configuration-failed notification
            mNotificationController.cancelPrimaryAccountConfigFailedNotification(CONFIGURATION_FAILED_NOTIFICATION_ID);

            ActivationResultListener listener = mListener;
            if (listener != null) {
                listener.onActivationResult(res);
            } else {
                // Only FAILURE produces output here; any other result type ends without notice
                // when no listener is registered.
                switch (res.getType()) {
                    case FAILURE: {
                        // Tapping the failure notification opens Welcome, and setAutoCancel
                        // removes the notification on that tap.
                        PendingIntent startApp = PendingIntent.getActivity(this, CONFIGURATION_FAILED_NOTIFICATION_ID,
                                Welcome.createStartIntent(this), 0);
                        Notification not = new NotificationCompat.Builder(this, "NOTIFICATION_CHANNEL_DEFAULT").setContentText(res.getMessage()).
                                setContentTitle(getString(R.string.title_configuration_failed)).setSmallIcon(R.drawable.ic_error_black_24dp).setContentIntent(startApp).setAutoCancel(true).build();
                        mChannelsHelper.showNotification(
                                CONFIGURATION_FAILED_NOTIFICATION_ID,
                                not);
                        break;
                    }
                }
            }
        } finally {
            stopForeground(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mConfig = null;
        mBundlesToHandle.clear();
        mBundlesToSkip.clear();
    }

    /**
     * Sets callback
     *
     * @param listener listener
     */
    public void setActivationResultListener(ActivationResultListener listener) {
        // Once set, onHandleIntent delivers results to this listener instead of storing them or
        // posting the failure notification.
        mListener = listener;
    }

    /**
     * Resets callback
     */
    public void resetActivationResultListener() {
        mListener = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Requests config
     */
    public void requestConfig() {
        // In enterprise mode the config comes from app restrictions and is queued at once;
        // otherwise a broadcast asks another component to supply it, and nothing is queued here.
        if (AppPreferences.isAndroidEnterprise()) {
            final Bundle config = mAppRestrictionsDelegate.getConfig();
            mConfig = config;
            startUpdate(this, config);
        } else {
            // Ask for the config via broadcast
            L.d("requestConfig");
            sendBroadcast(new Intent("com.elrero.appconnect.action.REQUEST_APP_CONFIG"));
        }
    }

    /**
     * Binder to return instance
     */
    class LocalBinder extends Binder {
        /**
         * Returns the running service itself, so a client in the same process can call
         * setActivationResultListener and requestConfig on it.
         */
        ActivationService getService() {
            // Return this instance so clients can call public methods
            return ActivationService.this;
        }
    }
}
