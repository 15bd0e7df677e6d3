/*
 * Dagger member injector that fills the three injected fields of SilentProvisionService from
 * providers. injectMembers asks each provider for one instance per call and writes it through
 * static setters, which can also be called one at a time. The fields are package-private, so this
 * class in the same package can set them directly.
 */
package com.android.email.service;

import com.android.email.NotificationController;
import com.android.email.Preferences;
import com.elrero.core.util.NotificationHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SilentProvisionService_MembersInjector implements MembersInjector<SilentProvisionService> {
  // Providers are held rather than instances, so each injectMembers call gets whatever its
  // provider yields at that moment.
  private final Provider<NotificationController> mNotificationControllerProvider;

  private final Provider<Preferences> mPreferencesProvider;

  private final Provider<NotificationHelper> mChannelsHelperProvider;

  public SilentProvisionService_MembersInjector(
      Provider<NotificationController> mNotificationControllerProvider,
      Provider<Preferences> mPreferencesProvider,
      Provider<NotificationHelper> mChannelsHelperProvider) {
    this.mNotificationControllerProvider = mNotificationControllerProvider;
    this.mPreferencesProvider = mPreferencesProvider;
    this.mChannelsHelperProvider = mChannelsHelperProvider;
  }

  public static MembersInjector<SilentProvisionService> create(
      Provider<NotificationController> mNotificationControllerProvider,
      Provider<Preferences> mPreferencesProvider,
      Provider<NotificationHelper> mChannelsHelperProvider) {
    return new SilentProvisionService_MembersInjector(mNotificationControllerProvider, mPreferencesProvider, mChannelsHelperProvider);
  }

  // Assigns the notification controller, the preferences and the channel helper in that order; if
  // a provider throws, the later fields stay unset.
  @Override
  public void injectMembers(SilentProvisionService instance) {
    injectMNotificationController(instance, mNotificationControllerProvider.get());
    injectMPreferences(instance, mPreferencesProvider.get());
    injectMChannelsHelper(instance, mChannelsHelperProvider.get());
  }

  public static void injectMNotificationController(SilentProvisionService instance,
      NotificationController mNotificationController) {
    instance.mNotificationController = mNotificationController;
  }

  public static void injectMPreferences(SilentProvisionService instance, Preferences mPreferences) {
    instance.mPreferences = mPreferences;
  }

  public static void injectMChannelsHelper(SilentProvisionService instance,
      NotificationHelper mChannelsHelper) {
    instance.mChannelsHelper = mChannelsHelper;
  }
}
