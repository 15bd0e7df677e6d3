/*
 * Fills the five injected fields of an EventInfoActivity from their providers, either all at once
 * through injectMembers or one at a time through the static inject methods. The activity asks for
 * injection at the start of onCreate, before its superclass runs, so these fields are set first.
 */
package com.elrero.calendar;

import com.android.email.Preferences;
import com.elrero.androidcommon.common.SnackBarManager;
import com.elrero.core.account.AccountManager;
import com.elrero.ews.mail.usecase.DMUseCase;
import com.elrero.ews.usecase.DCUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EventInfoActivity_MembersInjector implements MembersInjector<EventInfoActivity> {
  private final Provider<AccountManager> mAccountManagerProvider;
  private final Provider<DCUseCase> mDCUseCaseProvider;
  private final Provider<DMUseCase> mDMUseCaseProvider;
  private final Provider<Preferences> mPreferencesProvider;
  private final Provider<SnackBarManager> mSnackBarManagerProvider;

  /**
   * Keeps the providers, not values; each provider is asked only when injectMembers runs.
   */
  public EventInfoActivity_MembersInjector(Provider<AccountManager> mAccountManagerProvider, Provider<DCUseCase> mDCUseCaseProvider, Provider<DMUseCase> mDMUseCaseProvider, Provider<Preferences> mPreferencesProvider, Provider<SnackBarManager> mSnackBarManagerProvider) {
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mDCUseCaseProvider = mDCUseCaseProvider;
    this.mDMUseCaseProvider = mDMUseCaseProvider;
    this.mPreferencesProvider = mPreferencesProvider;
    this.mSnackBarManagerProvider = mSnackBarManagerProvider;
  }

  /**
   * Does the same as the constructor, in the form the dependency graph calls.
   */
  public static MembersInjector<EventInfoActivity> create(Provider<AccountManager> mAccountManagerProvider, Provider<DCUseCase> mDCUseCaseProvider, Provider<DMUseCase> mDMUseCaseProvider, Provider<Preferences> mPreferencesProvider, Provider<SnackBarManager> mSnackBarManagerProvider) {
    return new EventInfoActivity_MembersInjector(mAccountManagerProvider, mDCUseCaseProvider, mDMUseCaseProvider, mPreferencesProvider, mSnackBarManagerProvider);
  }

  @Override
  public void injectMembers(EventInfoActivity instance) {
    // Each provider is asked once per call, in field order; a provider that throws leaves the
    // later fields unset.
    injectMAccountManager(instance, mAccountManagerProvider.get());
    injectMDCUseCase(instance, mDCUseCaseProvider.get());
    injectMDMUseCase(instance, mDMUseCaseProvider.get());
    injectMPreferences(instance, mPreferencesProvider.get());
    injectMSnackBarManager(instance, mSnackBarManagerProvider.get());
  }

  /**
   * Each static method writes one field directly, which works because the activity's injected
   * fields are package-private and this class is in the same package.
   */
  public static void injectMAccountManager(EventInfoActivity instance, AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }

  public static void injectMDCUseCase(EventInfoActivity instance, DCUseCase mDCUseCase) {
    instance.mDCUseCase = mDCUseCase;
  }

  public static void injectMDMUseCase(EventInfoActivity instance, DMUseCase mDMUseCase) {
    instance.mDMUseCase = mDMUseCase;
  }

  public static void injectMPreferences(EventInfoActivity instance, Preferences mPreferences) {
    instance.mPreferences = mPreferences;
  }

  public static void injectMSnackBarManager(EventInfoActivity instance, SnackBarManager mSnackBarManager) {
    instance.mSnackBarManager = mSnackBarManager;
  }
}
