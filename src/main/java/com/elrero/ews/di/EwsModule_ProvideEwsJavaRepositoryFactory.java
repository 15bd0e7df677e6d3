/*
 * Supplies a DCNetworkRepository by resolving a Context, the EwsEventMapper from the mapper
 * factory in this package and a DCDataSource, then passing them to
 * EwsModule.provideEwsJavaRepository. The method and class names say EwsJava, but the bound type
 * is DCNetworkRepository, so the graph looks this binding up by that type.
 */
package com.elrero.ews.di;

import android.content.Context;

import com.elrero.ews.repository.DCNetworkRepository;
import com.elrero.ews.repository.mapper.EwsEventMapper;
import com.elrero.ews.source.DCDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EwsModule_ProvideEwsJavaRepositoryFactory implements Factory<DCNetworkRepository> {
  private final EwsModule module;

  private final Provider<Context> contextProvider;

  private final Provider<EwsEventMapper> ewsEventMapperProvider;

  private final Provider<DCDataSource> dataSourceProvider;

  public EwsModule_ProvideEwsJavaRepositoryFactory(EwsModule module,
      Provider<Context> contextProvider, Provider<EwsEventMapper> ewsEventMapperProvider,
      Provider<DCDataSource> dataSourceProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.ewsEventMapperProvider = ewsEventMapperProvider;
    this.dataSourceProvider = dataSourceProvider;
  }

  /**
   * Fetches the context, mapper and data source in that order on each call and delegates to the
   * static helper; nothing is cached.
   */
  @Override
  public DCNetworkRepository get() {
    return provideEwsJavaRepository(module, contextProvider.get(), ewsEventMapperProvider.get(), dataSourceProvider.get());
  }

  public static EwsModule_ProvideEwsJavaRepositoryFactory create(EwsModule module,
      Provider<Context> contextProvider, Provider<EwsEventMapper> ewsEventMapperProvider,
      Provider<DCDataSource> dataSourceProvider) {
    return new EwsModule_ProvideEwsJavaRepositoryFactory(module, contextProvider, ewsEventMapperProvider, dataSourceProvider);
  }

  /**
   * Forwards the three resolved values unchanged and throws NullPointerException if the module
   * returns null.
   */
  public static DCNetworkRepository provideEwsJavaRepository(EwsModule instance, Context context,
      EwsEventMapper ewsEventMapper, DCDataSource dataSource) {
    return Preconditions.checkNotNullFromProvides(instance.provideEwsJavaRepository(context, ewsEventMapper, dataSource));
  }
}
