/*
 * Supplies the IO CoroutineDispatcher to Dagger from a CoroutinesModule instance. get() delegates
 * to the static ioDispatcher, which calls the module method on every request.
 * checkNotNullFromProvides then throws when that method returns null, so the binding never yields
 * null.
 */
package com.elrero.core.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineDispatcher;

public final class CoroutinesModule_IoDispatcherFactory implements Factory<CoroutineDispatcher> {
  private final CoroutinesModule module;

  public CoroutinesModule_IoDispatcherFactory(CoroutinesModule module) {
    this.module = module;
  }

  @Override
  public CoroutineDispatcher get() {
    return ioDispatcher(module);
  }

  public static CoroutinesModule_IoDispatcherFactory create(CoroutinesModule module) {
    return new CoroutinesModule_IoDispatcherFactory(module);
  }

  public static CoroutineDispatcher ioDispatcher(CoroutinesModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.ioDispatcher());
  }
}
