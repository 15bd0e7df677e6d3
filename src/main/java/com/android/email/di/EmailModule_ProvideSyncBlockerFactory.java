/*
 * Dagger factory for SyncBlocker. Its get() reads a PersistentStorage from the provider and passes
 * it to EmailModule.provideSyncBlocker, so the blocker is built over that storage.
 * checkNotNullFromProvides checks the result for null. The factory keeps no reference, so the
 * one-per-component sharing that LibraryScope requires is handled by the component around it.
 */
package com.android.email.di;

import com.android.emailsync.SyncBlocker;
import com.elrero.androidcommon.settings.PersistentStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EmailModule_ProvideSyncBlockerFactory implements Factory<SyncBlocker> {
  private final EmailModule module;

  private final Provider<PersistentStorage> persistentStorageProvider;

  public EmailModule_ProvideSyncBlockerFactory(EmailModule module,
      Provider<PersistentStorage> persistentStorageProvider) {
    this.module = module;
    this.persistentStorageProvider = persistentStorageProvider;
  }

  @Override
  public SyncBlocker get() {
    return provideSyncBlocker(module, persistentStorageProvider.get());
  }

  public static EmailModule_ProvideSyncBlockerFactory create(EmailModule module,
      Provider<PersistentStorage> persistentStorageProvider) {
    return new EmailModule_ProvideSyncBlockerFactory(module, persistentStorageProvider);
  }

  public static SyncBlocker provideSyncBlocker(EmailModule instance,
      PersistentStorage persistentStorage) {
    return Preconditions.checkNotNullFromProvides(instance.provideSyncBlocker(persistentStorage));
  }
}
