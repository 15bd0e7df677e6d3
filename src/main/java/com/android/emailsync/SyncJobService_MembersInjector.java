/*
 * Writes the lifecycle handler and the persistent storage into SyncJobService's package-private
 * fields. The values come either from providers through injectMembers, or directly through the
 * static methods that the binder component calls.
 */
package com.android.emailsync;

import com.elrero.androidcommon.settings.PersistentStorage;
import com.elrero.lifecycle.LifecycleHandler;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SyncJobService_MembersInjector implements MembersInjector<SyncJobService> {
  private final Provider<LifecycleHandler> mLifecycleHandlerProvider;

  private final Provider<PersistentStorage> mPersistenceStorageProvider;

  public SyncJobService_MembersInjector(Provider<LifecycleHandler> mLifecycleHandlerProvider,
      Provider<PersistentStorage> mPersistenceStorageProvider) {
    this.mLifecycleHandlerProvider = mLifecycleHandlerProvider;
    this.mPersistenceStorageProvider = mPersistenceStorageProvider;
  }

  public static MembersInjector<SyncJobService> create(
      Provider<LifecycleHandler> mLifecycleHandlerProvider,
      Provider<PersistentStorage> mPersistenceStorageProvider) {
    return new SyncJobService_MembersInjector(mLifecycleHandlerProvider, mPersistenceStorageProvider);
  }

  @Override
  public void injectMembers(SyncJobService instance) {
    // Each call takes a new value from every provider, so whether instances are shared depends on
    // the providers.
    injectMLifecycleHandler(instance, mLifecycleHandlerProvider.get());
    injectMPersistenceStorage(instance, mPersistenceStorageProvider.get());
  }

  public static void injectMLifecycleHandler(SyncJobService instance,
      LifecycleHandler mLifecycleHandler) {
    // This is a plain field assignment with no null check. Callers such as the binder component
    // validate the values first.
    instance.mLifecycleHandler = mLifecycleHandler;
  }

  public static void injectMPersistenceStorage(SyncJobService instance,
      PersistentStorage mPersistenceStorage) {
    instance.mPersistenceStorage = mPersistenceStorage;
  }
}
