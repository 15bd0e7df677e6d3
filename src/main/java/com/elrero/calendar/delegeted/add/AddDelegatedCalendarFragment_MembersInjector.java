/*
 * Fills the two injectable fields of AddDelegatedCalendarFragment, the account manager and the
 * presenter, from providers stored at construction. Callers either build an injector through
 * create and call injectMembers, which asks each provider for a value on every call, or set one
 * field directly through the static inject methods.
 */
package com.elrero.calendar.delegeted.add;

import com.elrero.core.account.AccountManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddDelegatedCalendarFragment_MembersInjector implements MembersInjector<AddDelegatedCalendarFragment> {
    private final Provider<AccountManager> accountManagerProvider;

    private final Provider<AddDelegatedCalendarContract.Presenter> injectedPresenterProvider;

    public AddDelegatedCalendarFragment_MembersInjector(Provider<AccountManager> accountManagerProvider, Provider<AddDelegatedCalendarContract.Presenter> injectedPresenterProvider) {
        this.accountManagerProvider = accountManagerProvider;
        this.injectedPresenterProvider = injectedPresenterProvider;
    }

    public static MembersInjector<AddDelegatedCalendarFragment> create(Provider<AccountManager> accountManagerProvider, Provider<AddDelegatedCalendarContract.Presenter> injectedPresenterProvider) {
      return new AddDelegatedCalendarFragment_MembersInjector(accountManagerProvider, injectedPresenterProvider);
    }

    @Override
    public void injectMembers(AddDelegatedCalendarFragment instance) {
        // The account manager is set before the presenter, and both providers are queried again on
        // each injection, so the fragment receives whatever each provider returns for that
        // particular call.
        injectAccountManager(instance, accountManagerProvider.get());
        injectInjectedPresenter(instance, injectedPresenterProvider.get());
    }

    public static void injectAccountManager(AddDelegatedCalendarFragment instance, AccountManager accountManager) {
      instance.accountManager = accountManager;
    }

    public static void injectInjectedPresenter(AddDelegatedCalendarFragment instance,
        AddDelegatedCalendarContract.Presenter injectedPresenter) {
      instance.injectedPresenter = injectedPresenter;
    }
}
