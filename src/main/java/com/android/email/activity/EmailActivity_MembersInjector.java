/*
 * Fills the dependency fields of an EmailActivity by implementing Dagger's MembersInjector
 * contract. Thirteen Providers are stored when the injector is built, either through the
 * constructor or the static create factory. Each call to injectMembers asks every provider for a
 * value in a fixed order and passes it to a matching static inject method, which assigns one field
 * on the activity. Because those assignments touch the activity's fields directly, each target
 * field must be visible to code in this package.
 */
package com.android.email.activity;

import com.android.email.AccountPreferences;
import com.android.email.Preferences;
import com.android.email.SyncWatcher;
import com.android.email.service.INotificationController;
import com.android.emailcommon.repository.DbAccountsRepository;
import com.android.emailcommon.repository.DbMailboxesRepository;
import com.elrero.analytic.Analytics;
import com.elrero.core.account.AccountManager;
import com.elrero.core.broadcasts.LocalBroadcasts;
import com.elrero.core.security.smime.SmimeKeyChainChecker;
import com.elrero.ews.mail.usecase.DMUseCase;
import com.elrero.lifecycle.LifecycleHandler;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Named;
import javax.inject.Provider;

/**
 * Holds no state apart from the providers, so one injector can be reused for any number of
 * EmailActivity instances.
 */
public final class EmailActivity_MembersInjector implements MembersInjector<EmailActivity> {
   /**
    * Supplies the dispatching injector that the activity keeps for injecting its fragments.
    */
   private final Provider<DispatchingAndroidInjector<Object>> mFragmentInjectorProvider;

   private final Provider<LifecycleHandler> mLifecycleHandlerProvider;

   private final Provider<Preferences> mPreferencesProvider;

   private final Provider<AccountPreferences> mAccountPreferencesProvider;

   private final Provider<AccountManager> mAccountManagerProvider;

   private final Provider<SmimeKeyChainChecker> mSmimeKeyChainCheckerProvider;

   /**
    * Expected to supply the SyncWatcher bound under the "activity_sync" qualifier, as marked on
    * injectStartDefaultActivitySyncWatcher, rather than an unqualified SyncWatcher.
    */
   private final Provider<SyncWatcher> startDefaultActivitySyncWatcherProvider;

   private final Provider<INotificationController> notificationControllerProvider;

   private final Provider<LocalBroadcasts> localBroadcastsProvider;

   private final Provider<Analytics> analyticsProvider;

   private final Provider<DbMailboxesRepository> mDbMailboxesRepositoryProvider;

   private final Provider<DbAccountsRepository> mDbAccountsRepositoryProvider;

   private final Provider<DMUseCase> dmUseCaseProvider;

   /**
    * Only stores the providers and calls get() on none of them, so no dependency is created until
    * injectMembers runs. Null providers are not rejected here and would fail only at injection
    * time.
    */
   public EmailActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> mFragmentInjectorProvider,
      Provider<LifecycleHandler> mLifecycleHandlerProvider,
      Provider<Preferences> mPreferencesProvider,
      Provider<AccountPreferences> mAccountPreferencesProvider,
      Provider<AccountManager> mAccountManagerProvider,
      Provider<SmimeKeyChainChecker> mSmimeKeyChainCheckerProvider,
      Provider<SyncWatcher> startDefaultActivitySyncWatcherProvider,
      Provider<INotificationController> notificationControllerProvider,
      Provider<LocalBroadcasts> localBroadcastsProvider,
      Provider<Analytics> analyticsProvider,
      Provider<DbMailboxesRepository> mDbMailboxesRepositoryProvider,
      Provider<DbAccountsRepository> mDbAccountsRepositoryProvider,
      Provider<DMUseCase> dmUseCaseProvider) {
    this.mFragmentInjectorProvider = mFragmentInjectorProvider;
    this.mLifecycleHandlerProvider = mLifecycleHandlerProvider;
    this.mPreferencesProvider = mPreferencesProvider;
    this.mAccountPreferencesProvider = mAccountPreferencesProvider;
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mSmimeKeyChainCheckerProvider = mSmimeKeyChainCheckerProvider;
    this.startDefaultActivitySyncWatcherProvider = startDefaultActivitySyncWatcherProvider;
    this.notificationControllerProvider = notificationControllerProvider;
    this.localBroadcastsProvider = localBroadcastsProvider;
    this.analyticsProvider = analyticsProvider;
    this.mDbMailboxesRepositoryProvider = mDbMailboxesRepositoryProvider;
    this.mDbAccountsRepositoryProvider = mDbAccountsRepositoryProvider;
    this.dmUseCaseProvider = dmUseCaseProvider;
  }

  /**
   * Static factory that passes its arguments straight to the constructor. The parameter order must
   * stay the same as the constructor's, because several arguments share the Provider type and a
   * swap would not always be caught by the compiler.
   */
  public static MembersInjector<EmailActivity> create(
      Provider<DispatchingAndroidInjector<Object>> mFragmentInjectorProvider,
      Provider<LifecycleHandler> mLifecycleHandlerProvider,
      Provider<Preferences> mPreferencesProvider,
      Provider<AccountPreferences> mAccountPreferencesProvider,
      Provider<AccountManager> mAccountManagerProvider,
      Provider<SmimeKeyChainChecker> mSmimeKeyChainCheckerProvider,
      Provider<SyncWatcher> startDefaultActivitySyncWatcherProvider,
      Provider<INotificationController> notificationControllerProvider,
      Provider<LocalBroadcasts> localBroadcastsProvider,
      Provider<Analytics> analyticsProvider,
      Provider<DbMailboxesRepository> mDbMailboxesRepositoryProvider,
      Provider<DbAccountsRepository> mDbAccountsRepositoryProvider,
      Provider<DMUseCase> dmUseCaseProvider) {
    return new EmailActivity_MembersInjector(mFragmentInjectorProvider, mLifecycleHandlerProvider, mPreferencesProvider, mAccountPreferencesProvider, mAccountManagerProvider, mSmimeKeyChainCheckerProvider, startDefaultActivitySyncWatcherProvider, notificationControllerProvider, localBroadcastsProvider, analyticsProvider, mDbMailboxesRepositoryProvider, mDbAccountsRepositoryProvider, dmUseCaseProvider);
  }

  @Override
  public void injectMembers(EmailActivity instance) {
    // The fragment injector is assigned first, before the remaining twelve dependencies.
    injectMFragmentInjector(instance, mFragmentInjectorProvider.get());
    injectMLifecycleHandler(instance, mLifecycleHandlerProvider.get());
    injectMPreferences(instance, mPreferencesProvider.get());
    injectMAccountPreferences(instance, mAccountPreferencesProvider.get());
    injectMAccountManager(instance, mAccountManagerProvider.get());
    injectMSmimeKeyChainChecker(instance, mSmimeKeyChainCheckerProvider.get());
    injectStartDefaultActivitySyncWatcher(instance, startDefaultActivitySyncWatcherProvider.get());
    injectNotificationController(instance, notificationControllerProvider.get());
    injectLocalBroadcasts(instance, localBroadcastsProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
    injectMDbMailboxesRepository(instance, mDbMailboxesRepositoryProvider.get());
    injectMDbAccountsRepository(instance, mDbAccountsRepositoryProvider.get());
    injectDmUseCase(instance, dmUseCaseProvider.get());
  }

  /**
   * Each static inject method assigns exactly the value it is given, including null, and
   * overwrites whatever the field held before. Tests or manual setup can call these methods on
   * their own without building an injector.
   */
  public static void injectMFragmentInjector(EmailActivity instance,
      DispatchingAndroidInjector<Object> mFragmentInjector) {
    instance.mFragmentInjector = mFragmentInjector;
  }

  public static void injectMLifecycleHandler(EmailActivity instance,
      LifecycleHandler mLifecycleHandler) {
    instance.mLifecycleHandler = mLifecycleHandler;
  }

  public static void injectMPreferences(EmailActivity instance, Preferences mPreferences) {
    instance.mPreferences = mPreferences;
  }

  public static void injectMAccountPreferences(EmailActivity instance,
      AccountPreferences mAccountPreferences) {
    instance.mAccountPreferences = mAccountPreferences;
  }

  public static void injectMAccountManager(EmailActivity instance,
      AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }

  public static void injectMSmimeKeyChainChecker(EmailActivity instance,
      SmimeKeyChainChecker mSmimeKeyChainChecker) {
    instance.mSmimeKeyChainChecker = mSmimeKeyChainChecker;
  }

  /**
   * The qualifier ties this method to the "activity_sync" SyncWatcher binding, keeping it apart
   * from any other SyncWatcher the graph provides.
   */
  @Named("activity_sync")
  public static void injectStartDefaultActivitySyncWatcher(EmailActivity instance,
      SyncWatcher startDefaultActivitySyncWatcher) {
    instance.startDefaultActivitySyncWatcher = startDefaultActivitySyncWatcher;
  }

  public static void injectNotificationController(EmailActivity instance,
      INotificationController notificationController) {
    instance.notificationController = notificationController;
  }

  public static void injectLocalBroadcasts(EmailActivity instance,
      LocalBroadcasts localBroadcasts) {
    instance.localBroadcasts = localBroadcasts;
  }

  public static void injectAnalytics(EmailActivity instance, Analytics analytics) {
    instance.analytics = analytics;
  }

  /**
   * Stores the mailbox repository on the activity. The accounts repository is set separately by
   * the next method.
   */
  public static void injectMDbMailboxesRepository(EmailActivity instance,
      DbMailboxesRepository mDbMailboxesRepository) {
    instance.mDbMailboxesRepository = mDbMailboxesRepository;
  }

  public static void injectMDbAccountsRepository(EmailActivity instance,
      DbAccountsRepository mDbAccountsRepository) {
    instance.mDbAccountsRepository = mDbAccountsRepository;
  }

  /**
   * Last assignment made by injectMembers. After it returns, all thirteen fields hold the values
   * taken from their providers during this call.
   */
  public static void injectDmUseCase(EmailActivity instance, DMUseCase dmUseCase) {
    instance.dmUseCase = dmUseCase;
  }
}
