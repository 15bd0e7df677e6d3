/*
 * Factory that creates the @Named("user_set") PersistentStorage by taking a Context from its
 * Provider and passing it to CommonModule.provideUserSetStorage, which always uses the "user_set-"
 * string.
 */
package com.elrero.androidcommon.di;

import android.content.Context;

import com.elrero.androidcommon.settings.PersistentStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommonModule_ProvideUserSetStorageFactory implements Factory<PersistentStorage> {
  private final CommonModule module;

  private final Provider<Context> contextProvider;

  public CommonModule_ProvideUserSetStorageFactory(CommonModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PersistentStorage get() {
    return provideUserSetStorage(module, contextProvider.get());
  }

  public static CommonModule_ProvideUserSetStorageFactory create(CommonModule module,
      Provider<Context> contextProvider) {
    return new CommonModule_ProvideUserSetStorageFactory(module, contextProvider);
  }

  /**
   * Wraps the module call in checkNotNullFromProvides; nothing is stored here, so each call
   * results in a new PersistentStorage.
   */
  public static PersistentStorage provideUserSetStorage(CommonModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideUserSetStorage(context));
  }
}
