/*
 * Builds SnackBarManager instances for Dagger. get() takes the context and storage from their
 * providers for the constructor, then sets the NotificationController field through
 * SnackBarManager_MembersInjector's static method. Each get() call constructs a new instance.
 */
package com.android.emailcommon;

import android.content.Context;

import com.android.email.NotificationController;
import com.elrero.androidcommon.settings.PersistentStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SnackBarManager_Factory implements Factory<SnackBarManager> {
  private final Provider<Context> contextProvider;
  private final Provider<PersistentStorage> persistentStorageProvider;
  private final Provider<NotificationController> mNotificationControllerProvider;

  public SnackBarManager_Factory(Provider<Context> contextProvider,
      Provider<PersistentStorage> persistentStorageProvider,
      Provider<NotificationController> mNotificationControllerProvider) {
    this.contextProvider = contextProvider;
    this.persistentStorageProvider = persistentStorageProvider;
    this.mNotificationControllerProvider = mNotificationControllerProvider;
  }

  @Override
  public SnackBarManager get() {
    // The notification controller is set only after construction, so the constructor cannot use
    // it; it is first read in showErrorSnackBar.
    SnackBarManager instance = newInstance(contextProvider.get(), persistentStorageProvider.get());
    SnackBarManager_MembersInjector.injectMNotificationController(instance, mNotificationControllerProvider.get());
    return instance;
  }

  public static SnackBarManager_Factory create(Provider<Context> contextProvider,
      Provider<PersistentStorage> persistentStorageProvider,
      Provider<NotificationController> mNotificationControllerProvider) {
    return new SnackBarManager_Factory(contextProvider, persistentStorageProvider, mNotificationControllerProvider);
  }

  /**
   * Constructor-only path: the result has no NotificationController until one is injected.
   */
  public static SnackBarManager newInstance(Context context, PersistentStorage persistentStorage) {
    return new SnackBarManager(context, persistentStorage);
  }
}
