/*
 * Factory that exposes CommonModule's stored Context: get() returns whatever Context the module
 * was constructed with, and checkNotNullFromProvides throws if that Context is null, so a module
 * built with null fails on its first request.
 */
package com.elrero.androidcommon.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommonModule_ProvidesApplicationFactory implements Factory<Context> {
  private final CommonModule module;

  public CommonModule_ProvidesApplicationFactory(CommonModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return providesApplication(module);
  }

  public static CommonModule_ProvidesApplicationFactory create(CommonModule module) {
    return new CommonModule_ProvidesApplicationFactory(module);
  }

  public static Context providesApplication(CommonModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesApplication());
  }
}
