/*
 * Sets up the application process. After Dagger injection in onCreate, it installs crash and
 * RxJava error handling, configures logging from saved preferences, and turns services on or off
 * depending on whether any account exists. It then starts analytics, periodic sync and
 * delegated-mailbox sync, and moves legacy OAuth and key data to per-account storage. Test code
 * can hand in an InjectedServices object; from then on the content resolver, shared preferences,
 * system services and started intents come from it whenever it returns a non-null value. The
 * static setServicesEnabled helpers can be called from elsewhere with any Context.
 */
package com.android.app;

import android.app.FragmentManager;
import android.app.LoaderManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.PreferenceManager;

import com.android.activation.AccountPrivateKeys;
import com.android.activation.AppRestrictionsDelegate;
import com.android.app.analytics.AppPropertiesCollector;
import com.android.app.settings.SettingsAction;
import com.android.email.AccountPreferences;
import com.android.email.Controller;
import com.android.email.EmailUtils;
import com.android.email.NotificationController;
import com.android.email.Preferences;
import com.android.email.activity.MessageCompose;
import com.android.email.activity.setup.ServerSettingsAction;
import com.android.email.service.attachment.AttachmentDownloadManager;
import com.android.emailcommon.TempDirectory;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.utility.Utility;
import com.android.emailsync.SyncJobService;
import com.android.mi.email.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.microsoft.aad.adal.WebViewClientWithClientCert;
import com.elrero.actions.CommonActionsExecutor;
import com.elrero.analytic.Analytics;
import com.elrero.analytic.mixpanel.Events;
import com.elrero.androidcommon.testing.Injectable;
import com.elrero.androidcommon.testing.InjectedServices;
import com.elrero.androidcommon.utils.ConnectivityProvider;
import com.elrero.androidcommon.utils.EmailAsyncTask;
import com.elrero.calendar.CalendarPreferencesManager;
import com.elrero.core.preferences.AppPreferences;
import com.elrero.lifecycle.LifecycleHandler;
import com.elrero.logger.Logger;
import com.elrero.sync.trigger.DMSyncTrigger;
import com.elrero.sync.trigger.FollowupSync;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;
import dagger.android.support.DaggerApplication;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;
import java.net.SocketException;
import java.util.Map;

import javax.inject.Inject;

import kotlinx.coroutines.GlobalScope;

import microsoft.exchange.webservices.data.core.exception.service.remote.ServiceRequestException;

public class EmailPlus extends DaggerApplication implements Injectable, HasAndroidInjector {
    private static final String MI_LOG_TAG_PREFIX = "MI";
    /**
     * Assigned in the static block, so it exists before any instance method or handler logs.
     */
    private static final Logger L;

    /**
     * Captured in onCreate after initCrashlytics has run, so it holds the Crashlytics-aware
     * handler; the logging handler forwards every crash to it.
     */
    private Thread.UncaughtExceptionHandler mDefaultExceptionHandler;

    @Inject
    AccountPreferences mAccountPreferences;
    @Inject
    Preferences mPreferences;
    /**
     * Read by migrateModernAuthToken as the store that holds the legacy, app-wide OAuth values.
     */
    @Inject
    Preferences mGeneralPreferences;
    @Inject
    Analytics mAnalytics;
    @Inject
    AppPropertiesCollector mAppPropertiesCollector;
    /**
     * Returned from applicationInjector, which DaggerApplication uses to inject this application.
     */
    @Inject
    DispatchingAndroidInjector<DaggerApplication> injector;
    /**
     * Serves HasAndroidInjector lookups for the activities, fragments, services and receivers
     * whose factories are in the injection maps.
     */
    @Inject
    DispatchingAndroidInjector<Object> mAndroidInjector;
    @Inject
    AccountPrivateKeys mPrivateKeys;
    @Inject
    AppRestrictionsDelegate mAppRestrictionsDelegate;
    @Inject
    NotificationController mNotificationController;
    @Inject
    LifecycleHandler mLifecycleHandler;
    @Inject
    DMSyncTrigger dmSyncTrigger;
    @Inject
    ConnectivityProvider connectivityProvider;

    static {
        // Runs once when the class loads, before onCreate, so the vector setting, version name and
        // debug flag are set before any instance code reads them.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        AppPreferences.setVersionName("4.13.0.1.2");
        AppPreferences.setIsDebug(false);
        L = Logger.create(EmailPlus.class);
    }

    /**
     * Stays null until a test calls injectServices; every override below checks it before use.
     */
    private InjectedServices mInjectedServices;

    @Override
    protected AndroidInjector<? extends DaggerApplication> applicationInjector() {
        return injector;
    }

    @Override
    public void injectServices(final InjectedServices injectedServices) {
        mInjectedServices = injectedServices;
    }

    @Override
    public InjectedServices getInjectedServices() {
        return mInjectedServices;
    }

    @Override
    public ContentResolver getContentResolver() {
        // Falls back to the platform resolver both when nothing was injected and when the injected
        // services return null.
        if (mInjectedServices != null) {
            final ContentResolver contentResolver = mInjectedServices.getContentResolver();

            if (contentResolver != null) {
                return contentResolver;
            }
        }

        return super.getContentResolver();
    }

    @Override
    public SharedPreferences getSharedPreferences(final String name, final int mode) {
        // An injected SharedPreferences is returned for every name and mode, so in that case all
        // preference files share one instance.
        if (mInjectedServices != null) {
            final SharedPreferences sharedPreferences = mInjectedServices.getSharedPreferences();

            if (sharedPreferences != null) {
                return sharedPreferences;
            }
        }

        return super.getSharedPreferences(name, mode);
    }

    @Override
    public Object getSystemService(final String name) {
        if (mInjectedServices != null) {
            final Object object = mInjectedServices.getSystemService(name);

            if (object != null) {
                return object;
            }
        }

        return super.getSystemService(name);
    }

    @Override
    public ComponentName startForegroundService(final Intent intent) {
        // When a mocked intent is present, the caller's intent is dropped and the mocked one is
        // started instead; startService does the same.
        if (mInjectedServices != null && mInjectedServices.getMockedIntent() != null) {
            return super.startForegroundService(mInjectedServices.getMockedIntent());
        }

        return super.startForegroundService(intent);
    }

    @Override
    public ComponentName startService(final Intent intent) {
        if (mInjectedServices != null && mInjectedServices.getMockedIntent() != null) {
            return super.startService(mInjectedServices.getMockedIntent());
        }

        return super.startService(intent);
    }

    /** Call to enable/disable any Services, and to start/stop Services based on Account existence */
    public static void setServicesEnabledAsync(final Context context,
            final NotificationController notificationController) {
        // Runs on a parallel background executor, so the account query never blocks the caller;
        // there is no result or completion callback.
        EmailAsyncTask.runAsyncParallel(() -> {
            setServicesEnabledSync(context, notificationController);
        });
    }

    /** Synchronous version of {@link #setServicesEnabledAsync} */
    public static boolean setServicesEnabledSync(final Context context,
            NotificationController notificationController) {
        Cursor c = null;
        boolean hasAccounts;
        try {
            c = context.getContentResolver().query(Account.CONTENT_URI, 
                    Account.ID_PROJECTION, null, null, null);
            // A null cursor counts as no accounts and disables services; one account row gives a
            // count of 1 and enables them.
            hasAccounts = (c != null && c.getCount() > 0);
            setServicesEnabled(context, hasAccounts, notificationController);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return hasAccounts;
    }

    private static void setServicesEnabled(Context context, boolean enabled,
            final NotificationController notificationController) {
        PackageManager pm = context.getPackageManager();
        // Switches the MessageCompose component's enabled state to match whether accounts exist.
        Utility.switchComponentState(context, pm, enabled, MessageCompose.class);
        AttachmentDownloadManager.setAttachmentDownloadServiceState(context, pm, enabled);
        // The attachment service is both switched in the package manager and started or stopped,
        // so its running state follows its enabled state.
        if (enabled) {
            AttachmentDownloadManager.startAttachmentDownloadService(context);
        } else {
            AttachmentDownloadManager.stopAttachmentDownloadService(context);
        }

        notificationController.watchForMessages(enabled);
    }

    @Override
    public void onCreate() {
        // DaggerApplication injects the @Inject fields in this call, so no field below may be used
        // before it.
        super.onCreate();
        initRxJavaErrorHadler();
        initCrashlytics();
        registerCommonActions();
        // Read after initCrashlytics has replaced the default handler. The resulting chain is: log
        // here, then the Crashlytics handler, then the handler that was default before it.
        mDefaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(
                (thread, ex) -> {
                    L.e("ExceptionHandler", ex);
                    // rethrow for crash events to be logged and analyzed
                    mDefaultExceptionHandler.uncaughtException(thread, ex);
                });

        final boolean activated = mPreferences.isActivated();

        // Before activation, every log line also goes to logcat.
        if (!activated) {
            Logger.setWriteToLogcat(true);
        }

        // Only an activated app with logging allowed writes logs to a file. Logcat output then
        // depends on the debug flag or the write-to-adb preference.
        if (activated && mPreferences.getAllowLogging()) {
            // Enable the debug log for Fragments and Loaders.
            FragmentManager.enableDebugLogging(true);
            LoaderManager.enableDebugLogging(true);

            Logger.setLogLevel(mPreferences.getLogLevel());

            Logger.setTagPrefix(MI_LOG_TAG_PREFIX);

            Logger.setWriteToFile(this, true);
            Logger.setWriteToLogcat(AppPreferences.isDebug() || mPreferences.writeLogsToAdb());
        }

        mAppRestrictionsDelegate.register();

        // The warm-up runs on the thread pool while the rest of onCreate continues on the main
        // thread.
        final DelayedInitializer initializer = new DelayedInitializer(this);
        initializer.execute();

        TempDirectory.setTempDirectory(this);
        Controller.getInstance().resetVisibleLimits();

        EmailUtils.setMessageDecodeErrorString(getString(R.string.message_decode_error));
        // Services are toggled only when the background account query finishes, which may be after
        // onCreate returns.
        setServicesEnabledAsync(this, mNotificationController);

        CalendarPreferencesManager.setDefaultValues(this);
        // Stores the current version code under preferences_version after the calendar defaults
        // are written.
        CalendarPreferencesManager.setSharedPreference(this, "preferences_version",
                CalendarPreferencesManager.getVersionCode(this));

        initDebugComponents();

        // Setup analytics based on preferences and subscribe to later changes
        mAnalytics.init(() -> {
            // Applies the saved consent first and then listens for changes, so reporting follows
            // the preference both now and after the user toggles it.
            mAnalytics.applyAllowReport(mPreferences.isAnalyticsAllowed());
            mPreferences.setAllowAnalyticsChangeListener(mAnalytics::applyAllowReport);
            mAnalytics.addPropertiesCollector(mAppPropertiesCollector);
        });

        registerActivityLifecycleCallbacks(mLifecycleHandler);
        // Gives the lifecycle handler a factory for WebView clients that can present client
        // certificates.
        mLifecycleHandler.setWebViewCreator(WebViewClientWithClientCert::newInstance);

        // schedule the periodic sync job
        SyncJobService.setupSyncJob(this);

        setupADALLogging();

        // Both migrations run on the main thread, after injection and before delegated-mailbox
        // sync starts.
        migrateModernAuthToken();
        migrateKeys();

        // Starts follow-up sync for all delegated mailboxes at launch. The connectivity listener
        // later switches it between all mailboxes and none as the network comes and goes.
        dmSyncTrigger.initPeriodicSyncComponents(GlobalScope.INSTANCE, FollowupSync.AllDelegatedMailboxes.INSTANCE);
        subscribeToConnectivityChanges();
    }

    private void migrateKeys() {
        mPrivateKeys.migrateToAccountSpecificKeys();
    }

    private void subscribeToConnectivityChanges() {
        connectivityProvider.registerListener(new ConnectivityProvider.Listener() {
            @Override
            public void onNetworkAvailable() {
                L.i("Network connection restored. Starting DM sync.");
                dmSyncTrigger.initPeriodicSyncComponents(GlobalScope.INSTANCE, FollowupSync.AllDelegatedMailboxes.INSTANCE);
            }

            @Override
            public void onNetworkLost() {
                // Network loss reconfigures follow-up sync with None instead of stopping the
                // trigger, so onNetworkAvailable can restore it with the same call.
                dmSyncTrigger.initPeriodicSyncComponents(GlobalScope.INSTANCE, FollowupSync.None.INSTANCE);
            }
        });
    }

    private void migrateModernAuthToken() {
        Preferences oldPrefStore = mGeneralPreferences;
        String oAuthToken = oldPrefStore.getOAuthToken();

        // Nothing happens when no legacy token exists, so launches after a completed migration
        // skip this block.
        if (!TextUtils.isEmpty(oAuthToken)) {
            L.d("migrate OAUTH token");

            Account[] accounts = Account.getMainAccounts(getContentResolver());
            // Migration needs exactly one main account. With zero or two accounts, the error is
            // logged and the token is copied nowhere, yet the legacy values are still cleared
            // below.
            if (accounts == null || accounts.length != 1) {
                L.e("it should be one account before migration");
            } else {
                Account account = accounts[0];
                // A single account that does not use modern auth also receives no copy.
                if (mAccountPreferences.isModernAuth(account.getId())) {
                    L.d("start migrate");

                    mAccountPreferences.setOauthToken(account.getId(), oAuthToken);
                    mAccountPreferences.setOAuthUserId(account.getId(), oldPrefStore.getOAuthUserId());
                    mAccountPreferences.setRequestedOAuthUI(account.getId(), oldPrefStore.isRequestedOauthUI());
                }
            }

            // Clearing runs in every branch where a token existed, so the migration is attempted
            // only once.
            oldPrefStore.clearOAuthLegacy();
        }
    }

    private void setupADALLogging() {
        // PII is excluded, while the Verbose level passes every ADAL message on to the app logger.
        com.microsoft.aad.adal.Logger.getInstance().setEnablePII(false);
        com.microsoft.aad.adal.Logger.getInstance().setLogLevel(com.microsoft.aad.adal.Logger.LogLevel.Verbose);

        com.microsoft.aad.adal.Logger.getInstance().setExternalLogger((tag, message, additionalMessage, level, e) -> {
            // Only the two message parts, joined by one space, reach the logger; the tag and the
            // exception are not forwarded.
            String fullMessage = message + " " + additionalMessage;
            switch (level) {
                case Error:
                    L.e(fullMessage);
                    break;
                case Warn:
                    L.w(fullMessage);
                    break;
                case Info:
                    L.i(fullMessage);
                    break;
                case Verbose:
                    L.v(fullMessage);
                    break;
                default:
                    // Reached only if ADAL reports a level other than these four; the exception is
                    // thrown inside the logging callback.
                    throw new IllegalArgumentException("Unknown logLevel");
            }
        });
    }

    private void initRxJavaErrorHadler() {
        RxJavaPlugins.setErrorHandler(error -> {
            L.e("Undeliverable exception received", error);

            // Unwraps one level, so an UndeliverableException carrying an IOException is filtered
            // the same way as a bare IOException.
            if (error instanceof UndeliverableException) {
                error = error.getCause();
            }
            if ((error instanceof IOException) || (error instanceof SocketException) ||
                    (error instanceof ServiceRequestException)) {
                // that's likely a network problem, so it is just ignored here
                return;
            }
            if (error instanceof InterruptedException) {
                // that's likely some kind of interruption of current thread while waiting on some rx calls,
                // so just ignore it here
                return;
            }

            L.e("Undeliverable exception received, not sure what to do ", error);

            // Hands the error to the current thread's handler. A thread without its own handler
            // uses its ThreadGroup, which forwards to the default chain installed in onCreate.
            Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), error);
        });
    }

    private void initCrashlytics() {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

        Thread.UncaughtExceptionHandler defaultHandlerForReport = Thread.getDefaultUncaughtExceptionHandler();

        // When analytics are allowed, crash properties and a crash event are recorded before the
        // crash is passed on; otherwise the throwable goes straight through. Both paths end in the
        // handler that was the default before this call.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            L.d("uncaughtExceptionHandler, isAnalyticsAllowed: " + mPreferences.isAnalyticsAllowed());
            if (mPreferences.isAnalyticsAllowed()) {
                setCustomFields();
                mAnalytics.trackEvent(Events.crashEvent(throwable));
                defaultHandlerForReport.uncaughtException(thread, throwable);
            } else {
                uncaughtExceptionHandler.uncaughtException(thread, throwable);
            }
        });
    }

    private void setCustomFields() {
        for (Map.Entry<String, Object> entry : mAppPropertiesCollector.getProperties().entrySet()) {
            // String.valueOf turns a null property value into the text null instead of failing.
            FirebaseCrashlytics.getInstance().setCustomKey(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    public static EmailPlus getApp(Context context) {
        // Throws ClassCastException if the application context is not an EmailPlus.
        return (EmailPlus)context.getApplicationContext();
    }

    public static void log(String text) {
        L.d(text);
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        return mAndroidInjector;
    }

    private void registerCommonActions() {
        // Registered early in onCreate, so shared code can open server settings or app settings
        // through the executor.
        CommonActionsExecutor ca = CommonActionsExecutor.getInstance();

        ca.register(CommonActionsExecutor.ActionType.START_SERVER_SETTINGS, new ServerSettingsAction());
        ca.register(CommonActionsExecutor.ActionType.START_SETTINGS, new SettingsAction());
    }

    /**
     * Empty here; a subclass can override it to add extra setup, which onCreate calls after the
     * calendar preference defaults are written.
     */
    protected void initDebugComponents() {}

    // Performs some later-stage initialization asynchronously, off the UI thread.
    private static class DelayedInitializer extends AsyncTask<Void, Void, Void> {

        /**
         * Holds the application object passed in from onCreate, not an activity.
         */
        private Context mContext;

        private DelayedInitializer(Context context) {
            mContext = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Warm up the default preferences and the contacts provider; the results are not needed
            PreferenceManager.getDefaultSharedPreferences(mContext);
            ContentResolver cr = mContext.getContentResolver();
            // Asking for the MIME type of contact 1 makes the contacts provider start now instead
            // of on first use; the answer is discarded.
            cr.getType(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 1));
            return null;
        }

        void execute() {
            // Uses the shared thread pool, so this task runs in parallel with other AsyncTasks
            // instead of queuing on the serial executor.
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        }

    }
}
