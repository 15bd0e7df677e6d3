/*
 * Dagger factory that builds a Controller from seven dependency providers through
 * EmailModule.provideController. Each get() call asks every provider for a value at that moment
 * and forwards the values in the module method's parameter order. The static provideController
 * then rejects a null Controller. Caching to one Controller per component is not done here; the
 * component that wraps this factory does it.
 */
package com.android.email.di;

import android.content.Context;

import com.android.email.AccountPreferences;
import com.android.email.Controller;
import com.android.email.NotificationController;
import com.android.emailcommon.repository.DbAccountsRepository;
import com.android.emailcommon.repository.DbMailboxesRepository;
import com.elrero.ews.mail.usecase.DMUseCase;
import com.elrero.sync.trigger.DMSyncTrigger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EmailModule_ProvideControllerFactory implements Factory<Controller> {
  private final EmailModule module;

  private final Provider<Context> contextProvider;

  /**
   * Supplies the NotificationController that becomes the module method's second argument, despite
   * its shorter field name.
   */
  private final Provider<NotificationController> controllerProvider;

  private final Provider<DMUseCase> dmUseCaseProvider;

  private final Provider<DbAccountsRepository> dbAccountsRepositoryProvider;

  private final Provider<DbMailboxesRepository> dbMailboxesRepositoryProvider;

  private final Provider<DMSyncTrigger> dmSyncTriggerProvider;

  private final Provider<AccountPreferences> accountPreferencesProvider;

  public EmailModule_ProvideControllerFactory(EmailModule module,
      Provider<Context> contextProvider, Provider<NotificationController> controllerProvider,
      Provider<DMUseCase> dmUseCaseProvider,
      Provider<DbAccountsRepository> dbAccountsRepositoryProvider,
      Provider<DbMailboxesRepository> dbMailboxesRepositoryProvider,
      Provider<DMSyncTrigger> dmSyncTriggerProvider,
      Provider<AccountPreferences> accountPreferencesProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.controllerProvider = controllerProvider;
    this.dmUseCaseProvider = dmUseCaseProvider;
    this.dbAccountsRepositoryProvider = dbAccountsRepositoryProvider;
    this.dbMailboxesRepositoryProvider = dbMailboxesRepositoryProvider;
    this.dmSyncTriggerProvider = dmSyncTriggerProvider;
    this.accountPreferencesProvider = accountPreferencesProvider;
  }

  /**
   * Java evaluates the provider calls left to right. If one dependency fails to build, the later
   * providers are never asked and no Controller is made.
   */
  @Override
  public Controller get() {
    return provideController(module, contextProvider.get(), controllerProvider.get(), dmUseCaseProvider.get(), dbAccountsRepositoryProvider.get(), dbMailboxesRepositoryProvider.get(), dmSyncTriggerProvider.get(), accountPreferencesProvider.get());
  }

  public static EmailModule_ProvideControllerFactory create(EmailModule module,
      Provider<Context> contextProvider, Provider<NotificationController> controllerProvider,
      Provider<DMUseCase> dmUseCaseProvider,
      Provider<DbAccountsRepository> dbAccountsRepositoryProvider,
      Provider<DbMailboxesRepository> dbMailboxesRepositoryProvider,
      Provider<DMSyncTrigger> dmSyncTriggerProvider,
      Provider<AccountPreferences> accountPreferencesProvider) {
    return new EmailModule_ProvideControllerFactory(module, contextProvider, controllerProvider, dmUseCaseProvider, dbAccountsRepositoryProvider, dbMailboxesRepositoryProvider, dmSyncTriggerProvider, accountPreferencesProvider);
  }

  /**
   * Static entry point that the component can call directly with already-resolved values instead
   * of going through a factory instance. Its parameter list mirrors EmailModule.provideController
   * one to one, so any change to that method's parameters must be made here as well.
   */
  public static Controller provideController(EmailModule instance, Context context,
      NotificationController notificationController, DMUseCase dmUseCase,
      DbAccountsRepository dbAccountsRepository, DbMailboxesRepository dbMailboxesRepository,
      DMSyncTrigger dmSyncTrigger, AccountPreferences accountPreferences) {
    return Preconditions.checkNotNullFromProvides(instance.provideController(context, notificationController, dmUseCase, dbAccountsRepository, dbMailboxesRepository, dmSyncTrigger, accountPreferences));
  }
}
