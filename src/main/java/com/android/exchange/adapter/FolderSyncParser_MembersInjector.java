/*
 * Copies five provider-supplied dependencies into the fields of a FolderSyncParser. The
 * constructor or create stores one Provider per dependency without calling any of them.
 * injectMembers then asks each provider for a value and writes it through a static helper: first
 * the sync blocker declared on AbstractSyncParser, via that class's own injector, then the four
 * fields seen from FolderSyncParser. Callers can also use the static helpers directly to set one
 * field.
 */
package com.android.exchange.adapter;

import com.android.email.AccountPreferences;
import com.android.emailcommon.mail.drafts.DraftsBackUpProcessor;
import com.android.emailcommon.repository.DbAccountsRepository;
import com.android.emailsync.SyncBlocker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FolderSyncParser_MembersInjector implements MembersInjector<FolderSyncParser> {
  /**
   * Feeds the sync-blocker field that FolderSyncParser inherits from AbstractSyncParser. It is a
   * separate provider from mSyncBlockerProvider, so the two fields can receive different
   * instances.
   */
  private final Provider<SyncBlocker> mSuperSyncBlockerProvider;

  private final Provider<SyncBlocker> mSyncBlockerProvider;

  private final Provider<DraftsBackUpProcessor> mDraftsBackUpProcessorProvider;

  private final Provider<AccountPreferences> mAccountPreferencesProvider;

  private final Provider<DbAccountsRepository> mDbAccountsRepositoryProvider;

  public FolderSyncParser_MembersInjector(Provider<SyncBlocker> mSuperSyncBlockerProvider,
      Provider<SyncBlocker> mSyncBlockerProvider,
      Provider<DraftsBackUpProcessor> mDraftsBackUpProcessorProvider,
      Provider<AccountPreferences> mAccountPreferencesProvider,
      Provider<DbAccountsRepository> mDbAccountsRepositoryProvider) {
    this.mSuperSyncBlockerProvider = mSuperSyncBlockerProvider;
    this.mSyncBlockerProvider = mSyncBlockerProvider;
    this.mDraftsBackUpProcessorProvider = mDraftsBackUpProcessorProvider;
    this.mAccountPreferencesProvider = mAccountPreferencesProvider;
    this.mDbAccountsRepositoryProvider = mDbAccountsRepositoryProvider;
  }

  /**
   * Works the same as the constructor: it only stores the providers, so no dependency is created
   * until injectMembers runs.
   */
  public static MembersInjector<FolderSyncParser> create(
      Provider<SyncBlocker> mSuperSyncBlockerProvider,
      Provider<SyncBlocker> mSyncBlockerProvider,
      Provider<DraftsBackUpProcessor> mDraftsBackUpProcessorProvider,
      Provider<AccountPreferences> mAccountPreferencesProvider,
      Provider<DbAccountsRepository> mDbAccountsRepositoryProvider) {
    return new FolderSyncParser_MembersInjector(mSuperSyncBlockerProvider, mSyncBlockerProvider, mDraftsBackUpProcessorProvider, mAccountPreferencesProvider, mDbAccountsRepositoryProvider);
  }

  @Override
  public void injectMembers(FolderSyncParser instance) {
    // Every get() call happens at injection time, once per injected parser. Whether repeated
    // injections share an instance depends on each provider's scope. The superclass field is
    // written first, and then the same-named field seen from FolderSyncParser.
    AbstractSyncParser_MembersInjector.injectMSyncBlocker(instance, mSuperSyncBlockerProvider.get());
    injectMSyncBlocker(instance, mSyncBlockerProvider.get());
    injectMDraftsBackUpProcessor(instance, mDraftsBackUpProcessorProvider.get());
    injectMAccountPreferences(instance, mAccountPreferencesProvider.get());
    injectMDbAccountsRepository(instance, mDbAccountsRepositoryProvider.get());
  }

  /**
   * Assigns mSyncBlocker as resolved from FolderSyncParser. The AbstractSyncParser copy is set
   * separately, by the first step of injectMembers.
   */
  public static void injectMSyncBlocker(FolderSyncParser instance, SyncBlocker mSyncBlocker) {
    instance.mSyncBlocker = mSyncBlocker;
  }

  public static void injectMDraftsBackUpProcessor(FolderSyncParser instance,
      DraftsBackUpProcessor mDraftsBackUpProcessor) {
    instance.mDraftsBackUpProcessor = mDraftsBackUpProcessor;
  }

  public static void injectMAccountPreferences(FolderSyncParser instance,
      AccountPreferences mAccountPreferences) {
    instance.mAccountPreferences = mAccountPreferences;
  }

  public static void injectMDbAccountsRepository(FolderSyncParser instance,
      DbAccountsRepository mDbAccountsRepository) {
    instance.mDbAccountsRepository = mDbAccountsRepository;
  }
}
