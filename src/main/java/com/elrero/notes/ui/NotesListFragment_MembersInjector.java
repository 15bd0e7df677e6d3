/*
 * Fills the three @Inject fields of NotesListFragment from providers. The constructor and create
 * only store the providers and resolve nothing. injectMembers takes one value from each provider
 * and assigns it through the matching static helper, which writes the package-visible field
 * directly. The fragment has this done in onAttach through AndroidSupportInjection.inject, before
 * super.onAttach, so the fields are set before onCreate uses the account manager.
 */
package com.elrero.notes.ui;

import com.android.email.Preferences;
import com.elrero.core.account.AccountManager;
import com.elrero.core.data.notes.NotesRepo;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotesListFragment_MembersInjector implements MembersInjector<NotesListFragment> {
  private final Provider<NotesRepo> mNotesRepoProvider;

  private final Provider<Preferences> generalPreferencesProvider;

  private final Provider<AccountManager> mAccountManagerProvider;

  public NotesListFragment_MembersInjector(Provider<NotesRepo> mNotesRepoProvider, Provider<Preferences> generalPreferencesProvider, Provider<AccountManager> mAccountManagerProvider) {
    this.mNotesRepoProvider = mNotesRepoProvider;
    this.generalPreferencesProvider = generalPreferencesProvider;
    this.mAccountManagerProvider = mAccountManagerProvider;
  }

  public static MembersInjector<NotesListFragment> create(Provider<NotesRepo> mNotesRepoProvider, Provider<Preferences> generalPreferencesProvider, Provider<AccountManager> mAccountManagerProvider) {
    return new NotesListFragment_MembersInjector(mNotesRepoProvider, generalPreferencesProvider, mAccountManagerProvider);
  }

  /**
   * get() is called again on every injection, so whether two fragments share an object depends on
   * how each provider is scoped.
   */
  @Override
  public void injectMembers(NotesListFragment instance) {
    injectMNotesRepo(instance, mNotesRepoProvider.get());
    injectGeneralPreferences(instance, generalPreferencesProvider.get());
    injectMAccountManager(instance, mAccountManagerProvider.get());
  }

  /**
   * The static helpers set one field from a value supplied directly, without going through a
   * provider.
   */
  public static void injectMNotesRepo(NotesListFragment instance, NotesRepo mNotesRepo) {
    instance.mNotesRepo = mNotesRepo;
  }

  public static void injectGeneralPreferences(NotesListFragment instance, Preferences generalPreferences) {
    instance.generalPreferences = generalPreferences;
  }

  public static void injectMAccountManager(NotesListFragment instance, AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }
}
