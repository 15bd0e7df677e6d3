/*
 * Dagger factory whose get calls CRLModule.provideCrlUtils on every call, with no caching in this
 * class. checkNotNullFromProvides makes a null result from the module fail instead of being
 * injected.
 */
package com.elrero.core.security;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CRLModule_ProvideCrlUtilsFactory implements Factory<CrlUtils> {
  private final CRLModule module;

  public CRLModule_ProvideCrlUtilsFactory(CRLModule module) {
    this.module = module;
  }

  @Override
  public CrlUtils get() {
    return provideCrlUtils(module);
  }

  public static CRLModule_ProvideCrlUtilsFactory create(CRLModule module) {
    return new CRLModule_ProvideCrlUtilsFactory(module);
  }

  public static CrlUtils provideCrlUtils(CRLModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideCrlUtils());
  }
}
