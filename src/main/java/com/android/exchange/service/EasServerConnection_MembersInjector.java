/*
 * Fills the four dependency fields of an EasServerConnection from Dagger providers. The providers
 * are captured once, either through the constructor or through the static create factory. Each
 * injectMembers call asks every provider for a value and passes it to a static setter that assigns
 * the matching field directly. The static setters can also be called on their own to set a single
 * field.
 */
package com.android.exchange.service;

import com.android.email.AccountPreferences;
import com.android.email.NotificationController;
import com.android.email.Preferences;
import com.elrero.lifecycle.LifecycleHandler;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EasServerConnection_MembersInjector implements MembersInjector<EasServerConnection> {
  private final Provider<AccountPreferences> mPreferencesProvider;

  private final Provider<Preferences> mGeneralPreferencesProvider;

  private final Provider<LifecycleHandler> mLifecycleHandlerProvider;

  private final Provider<NotificationController> mNotificationControllerProvider;

  public EasServerConnection_MembersInjector(Provider<AccountPreferences> mPreferencesProvider,
      Provider<Preferences> mGeneralPreferencesProvider,
      Provider<LifecycleHandler> mLifecycleHandlerProvider,
      Provider<NotificationController> mNotificationControllerProvider) {
    this.mPreferencesProvider = mPreferencesProvider;
    this.mGeneralPreferencesProvider = mGeneralPreferencesProvider;
    this.mLifecycleHandlerProvider = mLifecycleHandlerProvider;
    this.mNotificationControllerProvider = mNotificationControllerProvider;
  }

  public static MembersInjector<EasServerConnection> create(
      Provider<AccountPreferences> mPreferencesProvider,
      Provider<Preferences> mGeneralPreferencesProvider,
      Provider<LifecycleHandler> mLifecycleHandlerProvider,
      Provider<NotificationController> mNotificationControllerProvider) {
// Does the same as the constructor, but returns the result typed as the MembersInjector interface.
return new EasServerConnection_MembersInjector(mPreferencesProvider, mGeneralPreferencesProvider, mLifecycleHandlerProvider, mNotificationControllerProvider);  }

  @Override
  public void injectMembers(EasServerConnection instance) {
    // Every call to get happens again on each injectMembers call, so whether instances receive a
    // shared or a fresh object depends on how each provider is scoped.
    injectMPreferences(instance, mPreferencesProvider.get());
    injectMGeneralPreferences(instance, mGeneralPreferencesProvider.get());
    injectMLifecycleHandler(instance, mLifecycleHandlerProvider.get());
    injectMNotificationController(instance, mNotificationControllerProvider.get());
  }

  /**
   * Assigns the value without checking it, so a null argument is stored as it is. The field must
   * be visible from this package for the assignment to compile.
   */
  public static void injectMPreferences(EasServerConnection instance,
      AccountPreferences mPreferences) {
    instance.mPreferences = mPreferences;
  }

  public static void injectMGeneralPreferences(EasServerConnection instance,
      Preferences mGeneralPreferences) {
    instance.mGeneralPreferences = mGeneralPreferences;
  }

  public static void injectMLifecycleHandler(EasServerConnection instance,
      LifecycleHandler mLifecycleHandler) {
    instance.mLifecycleHandler = mLifecycleHandler;
  }

  public static void injectMNotificationController(EasServerConnection instance,
      NotificationController mNotificationController) {
    instance.mNotificationController = mNotificationController;
  }
}
