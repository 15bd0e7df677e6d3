/*
 * Exposes the module's Gson method as a Dagger Factory. Each get() asks the module for a new Gson,
 * because single-instance scoping is held outside this factory.
 */
package com.android.module;

import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DataModule_ProvideGsonFactory implements Factory<Gson> {
  private final DataModule module;


  public DataModule_ProvideGsonFactory(DataModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return provideGson(module);
  }

  public static DataModule_ProvideGsonFactory create(DataModule module) {
    return new DataModule_ProvideGsonFactory(module);
  }

  public static Gson provideGson(DataModule instance) {
    // A null return from the module throws instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideGson());
  }
}
