/*
 * Fills the injected fields of EventInfoFragment. Each of the eight fields has a Provider stored
 * at construction. injectMembers asks each provider once and hands the value to the static setter
 * for that field, which assigns it directly. Direct assignment works because the fields are
 * package-private and this class shares their package. Whether two fragments get the same object
 * depends on how each Provider is bound, since get() is called anew on every injection.
 */
package com.elrero.calendar;

import com.android.email.Preferences;
import com.android.emailcommon.repository.DbAccountsRepository;
import com.android.mail.utils.MeetingResponseDelegate;
import com.elrero.analytic.Analytics;
import com.elrero.androidcommon.utils.ConnectivityProvider;
import com.elrero.classification.ClassificationStore;
import com.elrero.core.account.AccountManager;
import com.elrero.ews.mail.usecase.DMUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EventInfoFragment_MembersInjector implements MembersInjector<EventInfoFragment> {
  private final Provider<DbAccountsRepository> dbAccountsRepositoryProvider;
  private final Provider<DMUseCase> dmUseCaseProvider;
  private final Provider<AccountManager> mAccountManagerProvider;
  private final Provider<Analytics> mAnalyticsProvider;
  private final Provider<Preferences> mGeneralPreferencesProvider;
  private final Provider<ConnectivityProvider> mProviderProvider;
  private final Provider<MeetingResponseDelegate> mResponseDelegateProvider;
  private final Provider<ClassificationStore> mStoreProvider;

  /**
   * The providers are stored, not called, so no value is fetched until injectMembers runs.
   */
  public EventInfoFragment_MembersInjector(Provider<DbAccountsRepository> dbAccountsRepositoryProvider, Provider<DMUseCase> dmUseCaseProvider, Provider<AccountManager> mAccountManagerProvider, Provider<Analytics> mAnalyticsProvider, Provider<Preferences> mGeneralPreferencesProvider, Provider<ConnectivityProvider> mProviderProvider, Provider<MeetingResponseDelegate> mResponseDelegateProvider, Provider<ClassificationStore> mStoreProvider) {
    this.dbAccountsRepositoryProvider = dbAccountsRepositoryProvider;
    this.dmUseCaseProvider = dmUseCaseProvider;
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mAnalyticsProvider = mAnalyticsProvider;
    this.mGeneralPreferencesProvider = mGeneralPreferencesProvider;
    this.mProviderProvider = mProviderProvider;
    this.mResponseDelegateProvider = mResponseDelegateProvider;
    this.mStoreProvider = mStoreProvider;
  }

  /**
   * Static factory with the same parameters, returning the injector behind the MembersInjector
   * interface.
   */
  public static MembersInjector<EventInfoFragment> create(Provider<DbAccountsRepository> dbAccountsRepositoryProvider, Provider<DMUseCase> dmUseCaseProvider, Provider<AccountManager> mAccountManagerProvider, Provider<Analytics> mAnalyticsProvider, Provider<Preferences> mGeneralPreferencesProvider, Provider<ConnectivityProvider> mProviderProvider, Provider<MeetingResponseDelegate> mResponseDelegateProvider, Provider<ClassificationStore> mStoreProvider) {
    return new EventInfoFragment_MembersInjector(dbAccountsRepositoryProvider, dmUseCaseProvider, mAccountManagerProvider, mAnalyticsProvider, mGeneralPreferencesProvider, mProviderProvider, mResponseDelegateProvider, mStoreProvider);
  }

  /**
   * Must run before the fragment reads any of these fields, because EventInfoFragment.onAttach
   * builds its helper from mGeneralPreferences right after injecting. Fields are set in
   * declaration order, with one provider call each.
   */
  @Override
  public void injectMembers(EventInfoFragment instance) {
    injectDbAccountsRepository(instance, dbAccountsRepositoryProvider.get());
    injectDmUseCase(instance, dmUseCaseProvider.get());
    injectMAccountManager(instance, mAccountManagerProvider.get());
    injectMAnalytics(instance, mAnalyticsProvider.get());
    injectMGeneralPreferences(instance, mGeneralPreferencesProvider.get());
    injectMProvider(instance, mProviderProvider.get());
    injectMResponseDelegate(instance, mResponseDelegateProvider.get());
    injectMStore(instance, mStoreProvider.get());
  }

  /**
   * The static setters let one field be assigned with a chosen value without touching the others.
   */
  public static void injectDbAccountsRepository(EventInfoFragment instance, DbAccountsRepository dbAccountsRepository) {
    instance.dbAccountsRepository = dbAccountsRepository;
  }

  public static void injectDmUseCase(EventInfoFragment instance, DMUseCase dmUseCase) {
    instance.dmUseCase = dmUseCase;
  }

  public static void injectMAccountManager(EventInfoFragment instance, AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }

  public static void injectMAnalytics(EventInfoFragment instance, Analytics mAnalytics) {
    instance.mAnalytics = mAnalytics;
  }

  public static void injectMGeneralPreferences(EventInfoFragment instance, Preferences mGeneralPreferences) {
    instance.mGeneralPreferences = mGeneralPreferences;
  }

  public static void injectMProvider(EventInfoFragment instance, ConnectivityProvider mProvider) {
    instance.mProvider = mProvider;
  }

  public static void injectMResponseDelegate(EventInfoFragment instance, MeetingResponseDelegate mResponseDelegate) {
    instance.mResponseDelegate = mResponseDelegate;
  }

  public static void injectMStore(EventInfoFragment instance, ClassificationStore mStore) {
    instance.mStore = mStore;
  }
}
