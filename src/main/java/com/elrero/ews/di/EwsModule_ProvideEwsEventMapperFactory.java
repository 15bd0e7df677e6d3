/*
 * Supplies an EwsEventMapper by calling EwsModule.provideEwsEventMapper with no dependencies; the
 * result feeds the EwsJavaRepository factory in this package through its Provider<EwsEventMapper>.
 */
package com.elrero.ews.di;

import com.elrero.ews.repository.mapper.EwsEventMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EwsModule_ProvideEwsEventMapperFactory implements Factory<EwsEventMapper> {
  private final EwsModule module;

  public EwsModule_ProvideEwsEventMapperFactory(EwsModule module) {
    this.module = module;
  }

  /**
   * Calls the module on every invocation and rejects a null result.
   */
  @Override
  public EwsEventMapper get() {
    return provideEwsEventMapper(module);
  }

  public static EwsModule_ProvideEwsEventMapperFactory create(EwsModule module) {
    return new EwsModule_ProvideEwsEventMapperFactory(module);
  }

  public static EwsEventMapper provideEwsEventMapper(EwsModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideEwsEventMapper());
  }
}
