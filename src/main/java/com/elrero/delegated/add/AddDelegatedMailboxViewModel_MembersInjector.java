/*
 * Fills the injectable fields of an AddDelegatedMailboxViewModel from six providers. The
 * constructor or create stores the providers. injectMembers then calls get() on each provider and
 * passes the value to a static inject method that writes one field of the instance. The static
 * methods can also be called on their own to set a single field. For that reason the target fields
 * must be visible within this package.
 */
package com.elrero.delegated.add;

import com.android.email.Preferences;
import com.elrero.analytic.Analytics;
import com.elrero.core.account.AccountManager;
import com.elrero.core.di.IoDispatcher;
import com.elrero.ews.mail.usecase.DMUseCase;
import com.elrero.ews.usecase.DCUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class AddDelegatedMailboxViewModel_MembersInjector implements MembersInjector<AddDelegatedMailboxViewModel> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<DMUseCase> dmUseCaseProvider;

  private final Provider<DCUseCase> dcUseCaseProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<Analytics> analyticsProvider;

  public AddDelegatedMailboxViewModel_MembersInjector(Provider<AccountManager> accountManagerProvider,
      Provider<DMUseCase> dmUseCaseProvider, Provider<DCUseCase> dcUseCaseProvider,
      Provider<Preferences> preferencesProvider, Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<Analytics> analyticsProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.dmUseCaseProvider = dmUseCaseProvider;
    this.dcUseCaseProvider = dcUseCaseProvider;
    this.preferencesProvider = preferencesProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.analyticsProvider = analyticsProvider;
  }

  /**
   * Works the same as the constructor. It stores the providers without calling them, so no
   * dependency is created until injectMembers runs.
   */
  public static MembersInjector<AddDelegatedMailboxViewModel> create(
      Provider<AccountManager> accountManagerProvider, Provider<DMUseCase> dmUseCaseProvider,
      Provider<DCUseCase> dcUseCaseProvider, Provider<Preferences> preferencesProvider,
      Provider<CoroutineDispatcher> dispatcherProvider, Provider<Analytics> analyticsProvider) {
    return new AddDelegatedMailboxViewModel_MembersInjector(accountManagerProvider, dmUseCaseProvider, dcUseCaseProvider, preferencesProvider, dispatcherProvider, analyticsProvider);
  }

  /**
   * Fetches each dependency from its provider at call time, in a fixed order: account manager,
   * DMUseCase, DCUseCase, preferences, dispatcher, analytics. Each call asks the providers again,
   * so whether two view models share an object depends on how each provider is scoped.
   */
  @Override
  public void injectMembers(AddDelegatedMailboxViewModel instance) {
    injectAccountManager(instance, accountManagerProvider.get());
    injectDmUseCase(instance, dmUseCaseProvider.get());
    injectDcUseCase(instance, dcUseCaseProvider.get());
    injectPreferences(instance, preferencesProvider.get());
    injectDispatcher(instance, dispatcherProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
  }

  public static void injectAccountManager(AddDelegatedMailboxViewModel instance,
      AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectDmUseCase(AddDelegatedMailboxViewModel instance, DMUseCase dmUseCase) {
    instance.dmUseCase = dmUseCase;
  }

  public static void injectDcUseCase(AddDelegatedMailboxViewModel instance, DCUseCase dcUseCase) {
    instance.dcUseCase = dcUseCase;
  }

  public static void injectPreferences(AddDelegatedMailboxViewModel instance,
      Preferences preferences) {
    instance.preferences = preferences;
  }

  /**
   * The IoDispatcher qualifier marks which CoroutineDispatcher binding fills the dispatcher field.
   * The method itself only assigns whatever is passed in.
   */
  @IoDispatcher
  public static void injectDispatcher(AddDelegatedMailboxViewModel instance,
      CoroutineDispatcher dispatcher) {
    instance.dispatcher = dispatcher;
  }

  public static void injectAnalytics(AddDelegatedMailboxViewModel instance, Analytics analytics) {
    instance.analytics = analytics;
  }
}
