/*
 * Supplies a ConnectionsPile from EwsModule.connectionsPile. That method takes no arguments, so
 * get() needs only the stored module, and each call runs the module method again.
 */
package com.elrero.ews.di;

import com.elrero.sync.ConnectionsPile;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EwsModule_ConnectionsPileFactory implements Factory<ConnectionsPile> {
  private final EwsModule module;

  public EwsModule_ConnectionsPileFactory(EwsModule module) {
    this.module = module;
  }

  @Override
  public ConnectionsPile get() {
    return connectionsPile(module);
  }

  public static EwsModule_ConnectionsPileFactory create(EwsModule module) {
    return new EwsModule_ConnectionsPileFactory(module);
  }

  public static ConnectionsPile connectionsPile(EwsModule instance) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.connectionsPile());
  }
}
