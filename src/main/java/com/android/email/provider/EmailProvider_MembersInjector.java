/*
 * Fills the three dependency fields of an EmailProvider, giving it a notification controller, a
 * sync trigger and preferences. Each value comes from its own Provider. The static inject methods
 * write the fields directly, so they can set one field without building an injector.
 */
package com.android.email.provider;

import com.android.email.NotificationController;
import com.android.email.Preferences;
import com.elrero.sync.trigger.DMSyncTrigger;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds one Provider per injected field; the providers are kept as given and are asked for values
 * only when injectMembers runs.
 */
public final class EmailProvider_MembersInjector implements MembersInjector<EmailProvider> {
  private final Provider<NotificationController> mNotificationControllerProvider;

  private final Provider<DMSyncTrigger> mDMSyncTriggerProvider;

  private final Provider<Preferences> mPreferencesProvider;

  public EmailProvider_MembersInjector(
      Provider<NotificationController> mNotificationControllerProvider,
      Provider<DMSyncTrigger> mDMSyncTriggerProvider,
      Provider<Preferences> mPreferencesProvider) {
    this.mNotificationControllerProvider = mNotificationControllerProvider;
    this.mDMSyncTriggerProvider = mDMSyncTriggerProvider;
    this.mPreferencesProvider = mPreferencesProvider;
  }

  public static MembersInjector<EmailProvider> create(
      Provider<NotificationController> mNotificationControllerProvider,
      Provider<DMSyncTrigger> mDMSyncTriggerProvider,
      Provider<Preferences> mPreferencesProvider) {
    return new EmailProvider_MembersInjector(
        mNotificationControllerProvider, mDMSyncTriggerProvider, mPreferencesProvider);
  }

  /**
   * Calls get() on each provider every time it runs, in the order notification controller, sync
   * trigger, preferences. Whether repeated calls share instances depends on how each provider is
   * bound.
   */
  @Override
  public void injectMembers(EmailProvider instance) {
    injectMNotificationController(instance, mNotificationControllerProvider.get());
    injectMDMSyncTrigger(instance, mDMSyncTriggerProvider.get());
    injectMPreferences(instance, mPreferencesProvider.get());
  }

  /**
   * Assigns straight to the instance field, so the field must be visible from this package.
   */
  public static void injectMNotificationController(
      EmailProvider instance, NotificationController mNotificationController) {
    instance.mNotificationController = mNotificationController;
  }

  public static void injectMDMSyncTrigger(EmailProvider instance, DMSyncTrigger mDMSyncTrigger) {
    instance.mDMSyncTrigger = mDMSyncTrigger;
  }

  public static void injectMPreferences(EmailProvider instance, Preferences mPreferences) {
    instance.mPreferences = mPreferences;
  }
}
