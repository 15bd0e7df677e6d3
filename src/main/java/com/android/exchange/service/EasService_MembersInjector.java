/*
 * Fills the nine dependency fields of an EasService from Dagger providers. The providers are
 * captured once, through the constructor or the static create factory, and then reused for every
 * injection. Each injectMembers call asks every provider for a value with get() and passes it to a
 * matching static setter that writes one field of the service directly. The static setters can
 * also be called on their own to set a single field, for example to put a test double into one
 * slot without touching the others.
 */
package com.android.exchange.service;

import com.android.email.AccountPreferences;
import com.android.email.NotificationController;
import com.android.email.Preferences;
import com.android.emailcommon.repository.DbAccountsRepository;
import com.android.emailcommon.repository.DbMailboxesRepository;
import com.android.emailsync.SyncBlocker;
import com.elrero.analytic.Analytics;
import com.elrero.androidcommon.common.SnackBarManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EasService_MembersInjector implements MembersInjector<EasService> {
  /**
   * Each provider is kept unused until injectMembers runs, so building the injector never creates
   * any dependency; the same holds for the eight provider fields below.
   */
  private final Provider<Analytics> mAnalyticsProvider;

  private final Provider<NotificationController> mNotificationControllerProvider;

  private final Provider<PingSyncSynchronizer> mSynchronizerProvider;

  private final Provider<SnackBarManager> mSnackBarManagerProvider;

  private final Provider<AccountPreferences> mAccountPreferencesProvider;

  private final Provider<Preferences> mPreferencesProvider;

  private final Provider<SyncBlocker> mSyncBlockerProvider;

  private final Provider<DbMailboxesRepository> mDbMailboxesRepositoryProvider;

  private final Provider<DbAccountsRepository> mDbAccountsRepositoryProvider;

  /**
   * Stores the providers exactly as given, with no null checks, so a null provider only fails with
   * a NullPointerException later, when injectMembers calls get() on it.
   */
  public EasService_MembersInjector(Provider<Analytics> mAnalyticsProvider,
      Provider<NotificationController> mNotificationControllerProvider,
      Provider<PingSyncSynchronizer> mSynchronizerProvider,
      Provider<SnackBarManager> mSnackBarManagerProvider,
      Provider<AccountPreferences> mAccountPreferencesProvider,
      Provider<Preferences> mPreferencesProvider, Provider<SyncBlocker> mSyncBlockerProvider,
      Provider<DbMailboxesRepository> mDbMailboxesRepositoryProvider,
      Provider<DbAccountsRepository> mDbAccountsRepositoryProvider) {
    this.mAnalyticsProvider = mAnalyticsProvider;
    this.mNotificationControllerProvider = mNotificationControllerProvider;
    this.mSynchronizerProvider = mSynchronizerProvider;
    this.mSnackBarManagerProvider = mSnackBarManagerProvider;
    this.mAccountPreferencesProvider = mAccountPreferencesProvider;
    this.mPreferencesProvider = mPreferencesProvider;
    this.mSyncBlockerProvider = mSyncBlockerProvider;
    this.mDbMailboxesRepositoryProvider = mDbMailboxesRepositoryProvider;
    this.mDbAccountsRepositoryProvider = mDbAccountsRepositoryProvider;
  }

  /**
   * Passes its arguments straight to the constructor in the same order, returning the injector
   * through the MembersInjector interface that Dagger uses.
   */
  public static MembersInjector<EasService> create(Provider<Analytics> mAnalyticsProvider,
      Provider<NotificationController> mNotificationControllerProvider,
      Provider<PingSyncSynchronizer> mSynchronizerProvider,
      Provider<SnackBarManager> mSnackBarManagerProvider,
      Provider<AccountPreferences> mAccountPreferencesProvider,
      Provider<Preferences> mPreferencesProvider, Provider<SyncBlocker> mSyncBlockerProvider,
      Provider<DbMailboxesRepository> mDbMailboxesRepositoryProvider,
      Provider<DbAccountsRepository> mDbAccountsRepositoryProvider) {
    return new EasService_MembersInjector(mAnalyticsProvider, mNotificationControllerProvider,
        mSynchronizerProvider, mSnackBarManagerProvider, mAccountPreferencesProvider,
        mPreferencesProvider, mSyncBlockerProvider, mDbMailboxesRepositoryProvider,
        mDbAccountsRepositoryProvider);
  }

  @Override
  public void injectMembers(EasService instance) {
    // Every call draws one value from each provider, so injecting two services gives each one
    // whatever its provider hands out, whether shared or new. Fields are written in this fixed
    // order, analytics first and the accounts repository last; if a get() throws, the fields
    // before it are already set and the ones after it keep their old values.
    injectMAnalytics(instance, mAnalyticsProvider.get());
    injectMNotificationController(instance, mNotificationControllerProvider.get());
    injectMSynchronizer(instance, mSynchronizerProvider.get());
    injectMSnackBarManager(instance, mSnackBarManagerProvider.get());
    injectMAccountPreferences(instance, mAccountPreferencesProvider.get());
    injectMPreferences(instance, mPreferencesProvider.get());
    injectMSyncBlocker(instance, mSyncBlockerProvider.get());
    injectMDbMailboxesRepository(instance, mDbMailboxesRepositoryProvider.get());
    injectMDbAccountsRepository(instance, mDbAccountsRepositoryProvider.get());
  }

  /**
   * Writes straight into the service's field, which must be visible from this package, and
   * replaces any earlier value, null included.
   */
  public static void injectMAnalytics(EasService instance, Analytics mAnalytics) {
    instance.mAnalytics = mAnalytics;
  }

  public static void injectMNotificationController(EasService instance,
      NotificationController mNotificationController) {
    instance.mNotificationController = mNotificationController;
  }

  public static void injectMSynchronizer(EasService instance,
      PingSyncSynchronizer mSynchronizer) {
    instance.mSynchronizer = mSynchronizer;
  }

  public static void injectMSnackBarManager(EasService instance,
      SnackBarManager mSnackBarManager) {
    instance.mSnackBarManager = mSnackBarManager;
  }

  public static void injectMAccountPreferences(EasService instance,
      AccountPreferences mAccountPreferences) {
    instance.mAccountPreferences = mAccountPreferences;
  }

  public static void injectMPreferences(EasService instance, Preferences mPreferences) {
    instance.mPreferences = mPreferences;
  }

  public static void injectMSyncBlocker(EasService instance, SyncBlocker mSyncBlocker) {
    instance.mSyncBlocker = mSyncBlocker;
  }

  public static void injectMDbMailboxesRepository(EasService instance,
      DbMailboxesRepository mDbMailboxesRepository) {
    instance.mDbMailboxesRepository = mDbMailboxesRepository;
  }

  public static void injectMDbAccountsRepository(EasService instance,
      DbAccountsRepository mDbAccountsRepository) {
    // Last write made by injectMembers, so the accounts repository is always the final field set
    // in an injection pass.
    instance.mDbAccountsRepository = mDbAccountsRepository;
  }
}
