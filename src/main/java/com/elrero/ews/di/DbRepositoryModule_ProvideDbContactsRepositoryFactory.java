/*
 * Supplies a DbContactsRepository built by DbRepositoryModule.provideDbContactsRepository from a
 * Context, a DbAccountsRepository and a PermissionsManager. The accounts repository arrives
 * through its own provider, so this binding depends on whatever binding supplies
 * DbAccountsRepository. get() resolves the providers each time, and the static helper null-checks
 * the module result.
 */
package com.elrero.ews.di;

import android.content.Context;

import com.android.emailcommon.repository.DbAccountsRepository;
import com.android.emailcommon.repository.DbContactsRepository;
import com.elrero.permissions.PermissionsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DbRepositoryModule_ProvideDbContactsRepositoryFactory implements Factory<DbContactsRepository> {
  private final DbRepositoryModule module;

  private final Provider<Context> contextProvider;

  /**
   * Resolved on every get(). A new contacts repository therefore receives whatever accounts
   * repository this provider returns at that moment, shared or new depending on that binding's
   * scope.
   */
  private final Provider<DbAccountsRepository> dbAccountsRepositoryProvider;

  private final Provider<PermissionsManager> permissionManagerProvider;

  public DbRepositoryModule_ProvideDbContactsRepositoryFactory(DbRepositoryModule module,
      Provider<Context> contextProvider,
      Provider<DbAccountsRepository> dbAccountsRepositoryProvider,
      Provider<PermissionsManager> permissionManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.dbAccountsRepositoryProvider = dbAccountsRepositoryProvider;
    this.permissionManagerProvider = permissionManagerProvider;
  }

  @Override
  public DbContactsRepository get() {
    // Arguments are resolved in the module method's parameter order: context, accounts repository,
    // permission manager.
    return provideDbContactsRepository(module, contextProvider.get(), dbAccountsRepositoryProvider.get(), permissionManagerProvider.get());
  }

  public static DbRepositoryModule_ProvideDbContactsRepositoryFactory create(
      DbRepositoryModule module, Provider<Context> contextProvider,
      Provider<DbAccountsRepository> dbAccountsRepositoryProvider,
      Provider<PermissionsManager> permissionManagerProvider) {
    return new DbRepositoryModule_ProvideDbContactsRepositoryFactory(module, contextProvider, dbAccountsRepositoryProvider, permissionManagerProvider);
  }

  public static DbContactsRepository provideDbContactsRepository(DbRepositoryModule instance,
      Context context, DbAccountsRepository dbAccountsRepository,
      PermissionsManager permissionManager) {
    // A null from the module method raises NullPointerException here instead of reaching
    // consumers.
    return Preconditions.checkNotNullFromProvides(instance.provideDbContactsRepository(context, dbAccountsRepository, permissionManager));
  }
}
