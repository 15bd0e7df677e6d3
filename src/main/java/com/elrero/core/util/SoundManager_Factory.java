/*
 * Dagger factory that builds SoundManager from three providers: the application context,
 * persistent storage and preferences. create() only stores the providers, and each get() pulls one
 * value from each and calls the constructor, keeping no instance itself.
 */
package com.elrero.core.util;

import android.content.Context;

import com.android.email.Preferences;
import com.elrero.androidcommon.settings.PersistentStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SoundManager_Factory implements Factory<SoundManager> {
  private final Provider<Context> contextProvider;

  private final Provider<PersistentStorage> persistentStorageProvider;

  private final Provider<Preferences> preferencesProvider;

  public SoundManager_Factory(Provider<Context> contextProvider,
      Provider<PersistentStorage> persistentStorageProvider,
      Provider<Preferences> preferencesProvider) {
    this.contextProvider = contextProvider;
    this.persistentStorageProvider = persistentStorageProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public SoundManager get() {
    // Makes a new SoundManager on every call, so single-instance use relies on the component
    // scoping this binding.
    return newInstance(contextProvider.get(), persistentStorageProvider.get(), preferencesProvider.get());
  }

  public static SoundManager_Factory create(Provider<Context> contextProvider,
      Provider<PersistentStorage> persistentStorageProvider,
      Provider<Preferences> preferencesProvider) {
    return new SoundManager_Factory(contextProvider, persistentStorageProvider, preferencesProvider);
  }

  public static SoundManager newInstance(Context context, PersistentStorage persistentStorage,
      Preferences preferences) {
    return new SoundManager(context, persistentStorage, preferences);
  }
}
