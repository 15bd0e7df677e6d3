/*
 * Builds AddDelegatedCalendarPresenter instances from four dependencies: an Android Context, the
 * delegated account manager, the account manager and analytics. get pulls one value from each
 * provider and passes them through newInstance, the only call to the presenter's constructor in
 * this class. A change to that constructor's parameters therefore means updating newInstance and
 * keeping the argument order in get in step with it.
 */
package com.elrero.calendar.delegeted.add;

import android.content.Context;

import com.elrero.analytic.Analytics;
import com.elrero.core.account.AccountManager;
import com.elrero.ews.usecase.DelegatedAccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AddDelegatedCalendarPresenter_Factory implements Factory<AddDelegatedCalendarPresenter> {
    private final Provider<Context> appProvider;

    private final Provider<DelegatedAccountManager> delegatedAccountManagerProvider;

    private final Provider<AccountManager> accountManagerProvider;

    private final Provider<Analytics> analyticsProvider;

    public AddDelegatedCalendarPresenter_Factory(Provider<Context> appProvider,
        Provider<DelegatedAccountManager> delegatedAccountManagerProvider,
        Provider<AccountManager> accountManagerProvider, Provider<Analytics> analyticsProvider) {
        this.appProvider = appProvider;
        this.delegatedAccountManagerProvider = delegatedAccountManagerProvider;
        this.accountManagerProvider = accountManagerProvider;
        this.analyticsProvider = analyticsProvider;
    }

    @Override
    public AddDelegatedCalendarPresenter get() {
        // Providers are read in constructor-parameter order, context first; each call to get asks
        // every provider again, so this factory keeps no presenter between calls.
        return newInstance(appProvider.get(), delegatedAccountManagerProvider.get(), accountManagerProvider.get(), analyticsProvider.get());
    }

    public static AddDelegatedCalendarPresenter_Factory create(Provider<Context> appProvider, Provider<DelegatedAccountManager> delegatedAccountManagerProvider, Provider<AccountManager> accountManagerProvider, Provider<Analytics> analyticsProvider) {
      return new AddDelegatedCalendarPresenter_Factory(appProvider, delegatedAccountManagerProvider, accountManagerProvider, analyticsProvider);
    }

    public static AddDelegatedCalendarPresenter newInstance(Context context,
        DelegatedAccountManager delegatedAccountManager, AccountManager accountManager,
        Analytics analytics) {
        return new AddDelegatedCalendarPresenter(context, delegatedAccountManager, accountManager, analytics);
    }
}
