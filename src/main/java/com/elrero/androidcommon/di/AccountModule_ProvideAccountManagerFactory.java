/*
 * Factory that turns four Providers into an AccountManager by calling
 * AccountModule.provideAccountManager. The constructor or create() captures the module and the
 * providers. Each get() then pulls one value from every provider and passes them through the
 * static provideAccountManager, which rejects a null result. The factory keeps no cached instance,
 * so each get() runs the module method again.
 */
package com.elrero.androidcommon.di;

import android.content.Context;

import com.android.email.Preferences;
import com.android.emailcommon.repository.DbAccountsRepository;
import com.android.emailcommon.repository.DbMailboxesRepository;
import com.elrero.core.account.AccountManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AccountModule_ProvideAccountManagerFactory implements Factory<AccountManager> {
  private final AccountModule module;

  private final Provider<Context> contextProvider;

  private final Provider<DbAccountsRepository> dbAccountsRepositoryProvider;

  private final Provider<DbMailboxesRepository> dbMailboxesRepositoryProvider;

  private final Provider<Preferences> preferencesProvider;

  public AccountModule_ProvideAccountManagerFactory(AccountModule module,
      Provider<Context> contextProvider, Provider<DbAccountsRepository> dbAccountsRepositoryProvider,
      Provider<DbMailboxesRepository> dbMailboxesRepositoryProvider,
      Provider<Preferences> preferencesProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.dbAccountsRepositoryProvider = dbAccountsRepositoryProvider;
    this.dbMailboxesRepositoryProvider = dbMailboxesRepositoryProvider;
    this.preferencesProvider = preferencesProvider;
  }

  /**
   * The providers are read in parameter order at call time, not at construction, so a provider
   * that throws stops the AccountManager from being built.
   */
  @Override
  public AccountManager get() {
    return provideAccountManager(module, contextProvider.get(), dbAccountsRepositoryProvider.get(), dbMailboxesRepositoryProvider.get(), preferencesProvider.get());
  }

  public static AccountModule_ProvideAccountManagerFactory create(AccountModule module,
      Provider<Context> contextProvider, Provider<DbAccountsRepository> dbAccountsRepositoryProvider,
      Provider<DbMailboxesRepository> dbMailboxesRepositoryProvider,
      Provider<Preferences> preferencesProvider) {
    return new AccountModule_ProvideAccountManagerFactory(module, contextProvider, dbAccountsRepositoryProvider, dbMailboxesRepositoryProvider, preferencesProvider);
  }

  /**
   * Static path usable without a factory instance; checkNotNullFromProvides throws a
   * NullPointerException if the module method returns null.
   */
  public static AccountManager provideAccountManager(AccountModule instance, Context context,
      DbAccountsRepository dbAccountsRepository, DbMailboxesRepository dbMailboxesRepository,
      Preferences preferences) {
    return Preconditions.checkNotNullFromProvides(instance.provideAccountManager(context, dbAccountsRepository, dbMailboxesRepository, preferences));
  }
}
