/*
 * Factory that produces a DraftsBackUpProcessor by reading the account and message repositories
 * from their Providers and handing them to CommonModule.provideDraftsBackUpProcessor. The binding
 * is unscoped and this class stores no result, so each get() yields a fresh processor.
 */
package com.elrero.androidcommon.di;

import com.android.emailcommon.mail.drafts.DraftsBackUpProcessor;
import com.android.emailcommon.repository.DbAccountsRepository;
import com.android.emailcommon.repository.DbMessagesRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommonModule_ProvideDraftsBackUpProcessorFactory implements Factory<DraftsBackUpProcessor> {
  private final CommonModule module;

  private final Provider<DbAccountsRepository> dbAccountsRepositoryProvider;

  private final Provider<DbMessagesRepository> dbMessagesRepositoryProvider;

  public CommonModule_ProvideDraftsBackUpProcessorFactory(CommonModule module,
      Provider<DbAccountsRepository> dbAccountsRepositoryProvider,
      Provider<DbMessagesRepository> dbMessagesRepositoryProvider) {
    this.module = module;
    this.dbAccountsRepositoryProvider = dbAccountsRepositoryProvider;
    this.dbMessagesRepositoryProvider = dbMessagesRepositoryProvider;
  }

  /**
   * The repositories are fetched on every call, accounts first and then messages, which matches
   * the parameter order of the module method.
   */
  @Override
  public DraftsBackUpProcessor get() {
    return provideDraftsBackUpProcessor(module, dbAccountsRepositoryProvider.get(), dbMessagesRepositoryProvider.get());
  }

  public static CommonModule_ProvideDraftsBackUpProcessorFactory create(CommonModule module,
      Provider<DbAccountsRepository> dbAccountsRepositoryProvider,
      Provider<DbMessagesRepository> dbMessagesRepositoryProvider) {
    return new CommonModule_ProvideDraftsBackUpProcessorFactory(module, dbAccountsRepositoryProvider, dbMessagesRepositoryProvider);
  }

  /**
   * Static entry that wraps the module call in checkNotNullFromProvides, which throws a
   * NullPointerException if the module ever returns null.
   */
  public static DraftsBackUpProcessor provideDraftsBackUpProcessor(CommonModule instance,
      DbAccountsRepository dbAccountsRepository, DbMessagesRepository dbMessagesRepository) {
    return Preconditions.checkNotNullFromProvides(instance.provideDraftsBackUpProcessor(dbAccountsRepository, dbMessagesRepository));
  }
}
