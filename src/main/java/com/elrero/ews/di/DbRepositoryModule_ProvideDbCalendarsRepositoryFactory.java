/*
 * Supplies a DbCalendarsRepository from DbRepositoryModule.provideDbCalendarsRepository. That
 * method takes a Context, Preferences and a PermissionsManager rather than a dispatcher. Each
 * get() resolves all three providers and forwards the values, with the module, to the static
 * helper. The helper turns a null result into a NullPointerException.
 */
package com.elrero.ews.di;

import android.content.Context;

import com.android.email.Preferences;
import com.android.emailcommon.repository.DbCalendarsRepository;
import com.elrero.permissions.PermissionsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DbRepositoryModule_ProvideDbCalendarsRepositoryFactory implements Factory<DbCalendarsRepository> {
  private final DbRepositoryModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<PermissionsManager> permissionManagerProvider;

  /**
   * Only stores the providers. None is called during construction, so building this factory
   * creates no dependencies.
   */
  public DbRepositoryModule_ProvideDbCalendarsRepositoryFactory(DbRepositoryModule module,
      Provider<Context> contextProvider, Provider<Preferences> preferencesProvider,
      Provider<PermissionsManager> permissionManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
    this.permissionManagerProvider = permissionManagerProvider;
  }

  /**
   * Providers are read in the order context, preferences, permission manager. The three results
   * are passed in that same order to the module method.
   */
  @Override
  public DbCalendarsRepository get() {
    return provideDbCalendarsRepository(module, contextProvider.get(), preferencesProvider.get(), permissionManagerProvider.get());
  }

  public static DbRepositoryModule_ProvideDbCalendarsRepositoryFactory create(
      DbRepositoryModule module, Provider<Context> contextProvider,
      Provider<Preferences> preferencesProvider,
      Provider<PermissionsManager> permissionManagerProvider) {
    return new DbRepositoryModule_ProvideDbCalendarsRepositoryFactory(module, contextProvider, preferencesProvider, permissionManagerProvider);
  }

  public static DbCalendarsRepository provideDbCalendarsRepository(DbRepositoryModule instance,
      Context context, Preferences preferences, PermissionsManager permissionManager) {
    // Throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideDbCalendarsRepository(context, preferences, permissionManager));
  }
}
