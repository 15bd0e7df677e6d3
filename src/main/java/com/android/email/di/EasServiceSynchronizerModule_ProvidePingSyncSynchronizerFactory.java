/*
 * Dagger factory that turns the module and three providers into a PingSyncSynchronizer. get()
 * pulls a fresh value from each provider on every call and passes them to the static method, which
 * calls the module and rejects a null result. The factory itself caches nothing, so each get()
 * builds a new synchronizer.
 */
package com.android.email.di;

import com.android.email.SyncWatcher;
import com.android.emailsync.SyncBlocker;
import com.android.exchange.service.PingSyncSynchronizer;
import com.elrero.androidcommon.settings.PersistentStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EasServiceSynchronizerModule_ProvidePingSyncSynchronizerFactory implements Factory<PingSyncSynchronizer> {
  private final EasServiceSynchronizerModule module;

  private final Provider<SyncWatcher> syncWatcherProvider;

  private final Provider<SyncBlocker> syncBlockerProvider;

  private final Provider<PersistentStorage> persistentStorageProvider;

  public EasServiceSynchronizerModule_ProvidePingSyncSynchronizerFactory(
      EasServiceSynchronizerModule module, Provider<SyncWatcher> syncWatcherProvider,
      Provider<SyncBlocker> syncBlockerProvider, Provider<PersistentStorage> persistentStorageProvider) {
    this.module = module;
    this.syncWatcherProvider = syncWatcherProvider;
    this.syncBlockerProvider = syncBlockerProvider;
    this.persistentStorageProvider = persistentStorageProvider;
  }

  @Override
  public PingSyncSynchronizer get() {
    // The providers are read in the order of the module method's parameters: watcher, blocker,
    // then storage.
    return providePingSyncSynchronizer(module, syncWatcherProvider.get(), syncBlockerProvider.get(), persistentStorageProvider.get());
  }

  /**
   * Only stores its arguments; nothing is built until get() is called.
   */
  public static EasServiceSynchronizerModule_ProvidePingSyncSynchronizerFactory create(
      EasServiceSynchronizerModule module, Provider<SyncWatcher> syncWatcherProvider,
      Provider<SyncBlocker> syncBlockerProvider, Provider<PersistentStorage> persistentStorageProvider) {
    return new EasServiceSynchronizerModule_ProvidePingSyncSynchronizerFactory(module, syncWatcherProvider, syncBlockerProvider, persistentStorageProvider);
  }

  public static PingSyncSynchronizer providePingSyncSynchronizer(
      EasServiceSynchronizerModule instance, SyncWatcher syncWatcher, SyncBlocker blocker,
      PersistentStorage persistentStorage) {
    // checkNotNullFromProvides throws if the module method returns null, so callers never receive
    // a null synchronizer.
    return Preconditions.checkNotNullFromProvides(instance.providePingSyncSynchronizer(syncWatcher, blocker, persistentStorage));
  }
}
