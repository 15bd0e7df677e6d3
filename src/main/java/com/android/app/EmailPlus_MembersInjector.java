/*
 * Fills the dependency fields of an EmailPlus application object from fourteen Providers given at
 * construction. injectMembers calls get() on each provider and passes the value to a static inject
 * method, which assigns one field of the instance. The first value instead goes through
 * DaggerApplication_MembersInjector to the superclass field. The object holds nothing but the
 * providers, so one injector can serve any number of instances and calls get() again on every
 * injection. No null checks are made, so whatever a provider returns is stored as is.
 */
package com.android.app;

import com.android.activation.AccountPrivateKeys;
import com.android.activation.AppRestrictionsDelegate;
import com.android.app.analytics.AppPropertiesCollector;
import com.android.email.AccountPreferences;
import com.android.email.NotificationController;
import com.android.email.Preferences;
import com.elrero.analytic.Analytics;
import com.elrero.androidcommon.utils.ConnectivityProvider;
import com.elrero.lifecycle.LifecycleHandler;
import com.elrero.sync.trigger.DMSyncTrigger;

import dagger.MembersInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerApplication;

import javax.inject.Provider;

public final class EmailPlus_MembersInjector implements MembersInjector<EmailPlus> {

    /**
     * Supplies the DispatchingAndroidInjector<Object> kept in the DaggerApplication superclass
     * field; mAndroidInjectorProvider has the same type but feeds EmailPlus's own mAndroidInjector
     * field.
     */
    private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;
    private final Provider<DispatchingAndroidInjector<DaggerApplication>> injectorProvider;
    /**
     * Two providers share the Preferences type: this one fills mPreferences and
     * mGeneralPreferencesProvider fills mGeneralPreferences, and whether they yield the same
     * object depends on the bindings behind them, not on this class.
     */
    private final Provider<Preferences> mPreferencesProvider;
    private final Provider<Analytics> mAnalyticsProvider;
    private final Provider<LifecycleHandler> mLifecycleHandlerProvider;
    private final Provider<AppRestrictionsDelegate> mAppRestrictionsDelegateProvider;
    private final Provider<NotificationController> mNotificationControllerProvider;
    private final Provider<AppPropertiesCollector> mAppPropertiesCollectorProvider;
    private final Provider<AccountPreferences> mAccountPreferencesProvider;
    private final Provider<Preferences> mGeneralPreferencesProvider;
    private final Provider<AccountPrivateKeys> mPrivateKeysProvider;
    private final Provider<DMSyncTrigger> dmSyncTriggerProvider;
    private final Provider<ConnectivityProvider> connectivityProvider;
    private final Provider<DispatchingAndroidInjector<Object>> mAndroidInjectorProvider;

    /**
     * Only stores the providers and calls no get(), so building the injector creates none of the
     * dependencies. Arguments are matched by position, and two pairs share a type (Preferences,
     * DispatchingAndroidInjector<Object>), so swapping either pair still compiles but writes each
     * value into the other field.
     */
    public EmailPlus_MembersInjector(Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider, Provider<DispatchingAndroidInjector<DaggerApplication>> injectorProvider, Provider<Preferences> mPreferencesProvider, Provider<Analytics> mAnalyticsProvider, Provider<LifecycleHandler> mLifecycleHandlerProvider, Provider<AppRestrictionsDelegate> mAppRestrictionsDelegateProvider, Provider<NotificationController> mNotificationControllerProvider, Provider<AppPropertiesCollector> mAppPropertiesCollectorProvider, Provider<AccountPreferences> mAccountPreferencesProvider, Provider<Preferences> mGeneralPreferencesProvider, Provider<AccountPrivateKeys> mPrivateKeysProvider, Provider<DMSyncTrigger> dmSyncTriggerProvider, Provider<ConnectivityProvider> connectivityProvider, Provider<DispatchingAndroidInjector<Object>> mAndroidInjectorProvider) {
        this.androidInjectorProvider = androidInjectorProvider;
        this.injectorProvider = injectorProvider;
        this.mPreferencesProvider = mPreferencesProvider;
        this.mAnalyticsProvider = mAnalyticsProvider;
        this.mLifecycleHandlerProvider = mLifecycleHandlerProvider;
        this.mAppRestrictionsDelegateProvider = mAppRestrictionsDelegateProvider;
        this.mNotificationControllerProvider = mNotificationControllerProvider;
        this.mAppPropertiesCollectorProvider = mAppPropertiesCollectorProvider;
        this.mAccountPreferencesProvider = mAccountPreferencesProvider;
        this.mGeneralPreferencesProvider = mGeneralPreferencesProvider;
        this.mPrivateKeysProvider = mPrivateKeysProvider;
        this.dmSyncTriggerProvider = dmSyncTriggerProvider;
        this.connectivityProvider = connectivityProvider;
        this.mAndroidInjectorProvider = mAndroidInjectorProvider;
    }

    /**
     * Static factory that forwards its arguments unchanged and in the same order to the
     * constructor, returning the result typed as the MembersInjector interface.
     */
    public static MembersInjector<EmailPlus> create(Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider, Provider<DispatchingAndroidInjector<DaggerApplication>> injectorProvider, Provider<Preferences> mPreferencesProvider, Provider<Analytics> mAnalyticsProvider, Provider<LifecycleHandler> mLifecycleHandlerProvider, Provider<AppRestrictionsDelegate> mAppRestrictionsDelegateProvider, Provider<NotificationController> mNotificationControllerProvider, Provider<AppPropertiesCollector> mAppPropertiesCollectorProvider, Provider<AccountPreferences> mAccountPreferencesProvider, Provider<Preferences> mGeneralPreferencesProvider, Provider<AccountPrivateKeys> mPrivateKeysProvider, Provider<DMSyncTrigger> dmSyncTriggerProvider, Provider<ConnectivityProvider> connectivityProvider, Provider<DispatchingAndroidInjector<Object>> mAndroidInjectorProvider) {
        return new EmailPlus_MembersInjector(androidInjectorProvider, injectorProvider, mPreferencesProvider, mAnalyticsProvider, mLifecycleHandlerProvider, mAppRestrictionsDelegateProvider, mNotificationControllerProvider, mAppPropertiesCollectorProvider, mAccountPreferencesProvider, mGeneralPreferencesProvider, mPrivateKeysProvider, dmSyncTriggerProvider, connectivityProvider, mAndroidInjectorProvider);
    }

    @Override
    public void injectMembers(EmailPlus instance) {
        // The superclass field is written through DaggerApplication's own members injector,
        // because it is declared in DaggerApplication rather than EmailPlus; it is set before any
        // EmailPlus field.
        DaggerApplication_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
        // Each line calls get() at this moment, so a scoped binding returns its shared instance
        // and an unscoped one a new object on every injection; fields are assigned in the order of
        // these lines.
        injectInjector(instance, injectorProvider.get());
        injectMPreferences(instance, mPreferencesProvider.get());
        injectMAnalytics(instance, mAnalyticsProvider.get());
        injectMLifecycleHandler(instance, mLifecycleHandlerProvider.get());
        injectMAppRestrictionsDelegate(instance, mAppRestrictionsDelegateProvider.get());
        injectMNotificationController(instance, mNotificationControllerProvider.get());
        injectMAppPropertiesCollector(instance, mAppPropertiesCollectorProvider.get());
        injectMAccountPreferences(instance, mAccountPreferencesProvider.get());
        injectMGeneralPreferences(instance, mGeneralPreferencesProvider.get());
        injectMPrivateKeys(instance, mPrivateKeysProvider.get());
        injectDmSyncTrigger(instance, dmSyncTriggerProvider.get());
        injectConnectivityProvider(instance, connectivityProvider.get());
        injectMAndroidInjector(instance, mAndroidInjectorProvider.get());
    }

    /**
     * Each static inject method assigns one field directly, so the target fields must be visible
     * from this package, and one of them can be called alone to set a single field without
     * touching the other providers.
     */
    public static void injectInjector(EmailPlus instance, DispatchingAndroidInjector<DaggerApplication> injector) {
        instance.injector = injector;
    }

    public static void injectMPreferences(EmailPlus instance, Preferences mPreferences) {
        instance.mPreferences = mPreferences;
    }

    public static void injectMAnalytics(EmailPlus instance, Analytics mAnalytics) {
        instance.mAnalytics = mAnalytics;
    }

    public static void injectMLifecycleHandler(EmailPlus instance, LifecycleHandler mLifecycleHandler) {
        instance.mLifecycleHandler = mLifecycleHandler;
    }

    public static void injectMAppRestrictionsDelegate(EmailPlus instance, AppRestrictionsDelegate mAppRestrictionsDelegate) {
        instance.mAppRestrictionsDelegate = mAppRestrictionsDelegate;
    }

    public static void injectMNotificationController(EmailPlus instance, NotificationController mNotificationController) {
        instance.mNotificationController = mNotificationController;
    }

    public static void injectMAppPropertiesCollector(EmailPlus instance, AppPropertiesCollector mAppPropertiesCollector) {
        instance.mAppPropertiesCollector = mAppPropertiesCollector;
    }

    public static void injectMAccountPreferences(EmailPlus instance, AccountPreferences mAccountPreferences) {
        instance.mAccountPreferences = mAccountPreferences;
    }

    public static void injectMGeneralPreferences(EmailPlus instance, Preferences mGeneralPreferences) {
        instance.mGeneralPreferences = mGeneralPreferences;
    }

    public static void injectMPrivateKeys(EmailPlus instance, AccountPrivateKeys mPrivateKeys) {
        instance.mPrivateKeys = mPrivateKeys;
    }

    public static void injectDmSyncTrigger(EmailPlus instance, DMSyncTrigger dmSyncTrigger) {
        instance.dmSyncTrigger = dmSyncTrigger;
    }

    public static void injectConnectivityProvider(EmailPlus instance, ConnectivityProvider connectivityProvider) {
        instance.connectivityProvider = connectivityProvider;
    }

    /**
     * Fills EmailPlus's own injector field, which is separate from the DaggerApplication field set
     * at the start of injectMembers even though both values come from
     * DispatchingAndroidInjector<Object> providers.
     */
    public static void injectMAndroidInjector(EmailPlus instance, DispatchingAndroidInjector<Object> mAndroidInjector) {
        instance.mAndroidInjector = mAndroidInjector;
    }
}
