/*
 * Fills the dependency fields of a Welcome instance from nine Dagger Providers. The constructor,
 * or the static create factory, keeps one Provider per dependency. injectMembers then calls get()
 * on each one in turn and hands the result to a matching static inject method, which writes one
 * field of the instance. The static inject methods can also be called alone to set a single field.
 * Nothing is cached here, so every injectMembers call asks each provider again, and the provider's
 * binding decides whether that yields a new object or a shared one.
 */
package com.android.email.activity;

import com.android.email.AccountPreferences;
import com.android.email.NotificationController;
import com.android.email.Preferences;
import com.android.email.activity.security.aip.RightsManagementTemplatesRepo;
import com.android.emailcommon.repository.DbAccountsRepository;
import com.android.emailcommon.repository.DbMailboxesRepository;
import com.elrero.core.account.AccountManager;
import com.elrero.core.di.IoDispatcher;
import com.elrero.ews.mail.usecase.DMUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Holds no state beyond the providers, so one injector can serve any number of Welcome instances.
 */
public final class Welcome_MembersInjector implements MembersInjector<Welcome> {
  private final Provider<Preferences> preferencesProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<AccountPreferences> accountPreferencesProvider;

  private final Provider<NotificationController> notificationControllerProvider;

  private final Provider<RightsManagementTemplatesRepo> rightsManagementTemplatesRepoProvider;

  private final Provider<DMUseCase> dmUseCaseProvider;

  private final Provider<DbAccountsRepository> dbAccountsRepositoryProvider;

  private final Provider<DbMailboxesRepository> dbMailboxesRepositoryProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  /**
   * Only stores the providers; get() is not called here, so no dependency is built until
   * injectMembers runs.
   */
  public Welcome_MembersInjector(Provider<Preferences> preferencesProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<AccountPreferences> accountPreferencesProvider,
      Provider<NotificationController> notificationControllerProvider,
      Provider<RightsManagementTemplatesRepo> rightsManagementTemplatesRepoProvider,
      Provider<DMUseCase> dmUseCaseProvider,
      Provider<DbAccountsRepository> dbAccountsRepositoryProvider,
      Provider<DbMailboxesRepository> dbMailboxesRepositoryProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.preferencesProvider = preferencesProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.accountPreferencesProvider = accountPreferencesProvider;
    this.notificationControllerProvider = notificationControllerProvider;
    this.rightsManagementTemplatesRepoProvider = rightsManagementTemplatesRepoProvider;
    this.dmUseCaseProvider = dmUseCaseProvider;
    this.dbAccountsRepositoryProvider = dbAccountsRepositoryProvider;
    this.dbMailboxesRepositoryProvider = dbMailboxesRepositoryProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  /**
   * Builds a new injector on every call and keeps no reference to it.
   */
  public static MembersInjector<Welcome> create(Provider<Preferences> preferencesProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<AccountPreferences> accountPreferencesProvider,
      Provider<NotificationController> notificationControllerProvider,
      Provider<RightsManagementTemplatesRepo> rightsManagementTemplatesRepoProvider,
      Provider<DMUseCase> dmUseCaseProvider,
      Provider<DbAccountsRepository> dbAccountsRepositoryProvider,
      Provider<DbMailboxesRepository> dbMailboxesRepositoryProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new Welcome_MembersInjector(preferencesProvider, accountManagerProvider,
        accountPreferencesProvider, notificationControllerProvider,
        rightsManagementTemplatesRepoProvider, dmUseCaseProvider, dbAccountsRepositoryProvider,
        dbMailboxesRepositoryProvider, ioDispatcherProvider);
  }

  @Override
  public void injectMembers(Welcome instance) {
    injectPreferences(instance, preferencesProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
    injectAccountPreferences(instance, accountPreferencesProvider.get());
    injectNotificationController(instance, notificationControllerProvider.get());
    injectRightsManagementTemplatesRepo(instance, rightsManagementTemplatesRepoProvider.get());
    injectDmUseCase(instance, dmUseCaseProvider.get());
    injectDbAccountsRepository(instance, dbAccountsRepositoryProvider.get());
    injectDbMailboxesRepository(instance, dbMailboxesRepositoryProvider.get());
    injectIoDispatcher(instance, ioDispatcherProvider.get());
  }

  public static void injectPreferences(Welcome instance,
      Preferences preferences) {
    // Writes the field directly, so Welcome's preferences field must be visible from this package;
    // the same holds for each field set below.
    instance.preferences = preferences;
  }

  public static void injectAccountManager(Welcome instance,
      AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectAccountPreferences(Welcome instance,
      AccountPreferences accountPreferences) {
    instance.accountPreferences = accountPreferences;
  }

  public static void injectNotificationController(Welcome instance,
      NotificationController notificationController) {
    instance.notificationController = notificationController;
  }

  public static void injectRightsManagementTemplatesRepo(Welcome instance,
      RightsManagementTemplatesRepo rightsManagementTemplatesRepo) {
    instance.rightsManagementTemplatesRepo = rightsManagementTemplatesRepo;
  }

  /**
   * Like the other setters, it stores whatever it is given, null included, without a check.
   */
  public static void injectDmUseCase(Welcome instance, DMUseCase dmUseCase) {
    instance.dmUseCase = dmUseCase;
  }

  public static void injectDbAccountsRepository(Welcome instance,
      DbAccountsRepository dbAccountsRepository) {
    instance.dbAccountsRepository = dbAccountsRepository;
  }

  public static void injectDbMailboxesRepository(Welcome instance,
      DbMailboxesRepository dbMailboxesRepository) {
    instance.dbMailboxesRepository = dbMailboxesRepository;
  }

  /**
   * The qualifier ties this dispatcher to the binding marked IoDispatcher, so Dagger does not
   * confuse it with any other CoroutineDispatcher binding.
   */
  @IoDispatcher
  public static void injectIoDispatcher(Welcome instance, CoroutineDispatcher ioDispatcher) {
    instance.ioDispatcher = ioDispatcher;
  }
}
