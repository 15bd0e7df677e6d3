/*
 * Supplies the CPU CoroutineDispatcher to Dagger from a CoroutinesModule instance. get() delegates
 * to the static cpuDispatcher, which calls the module method on every request.
 * checkNotNullFromProvides then throws when that method returns null, so the binding never yields
 * null.
 */
package com.elrero.core.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineDispatcher;

public final class CoroutinesModule_CpuDispatcherFactory implements Factory<CoroutineDispatcher> {
  private final CoroutinesModule module;

  public CoroutinesModule_CpuDispatcherFactory(CoroutinesModule module) {
    this.module = module;
  }

  @Override
  public CoroutineDispatcher get() {
    return cpuDispatcher(module);
  }

  public static CoroutinesModule_CpuDispatcherFactory create(CoroutinesModule module) {
    return new CoroutinesModule_CpuDispatcherFactory(module);
  }

  public static CoroutineDispatcher cpuDispatcher(CoroutinesModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.cpuDispatcher());
  }
}
