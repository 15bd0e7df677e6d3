/*
 * Injects an AccountManager into NotesListActivity's mAccountManager field. injectMembers takes
 * one from the stored Provider at call time and passes it to the static injectMAccountManager,
 * which does the assignment.
 */
package com.elrero.notes.ui;

import com.elrero.core.account.AccountManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotesListActivity_MembersInjector implements MembersInjector<NotesListActivity> {
  private final Provider<AccountManager> mAccountManagerProvider;

  public NotesListActivity_MembersInjector(Provider<AccountManager> mAccountManagerProvider) {
    this.mAccountManagerProvider = mAccountManagerProvider;
  }

  public static MembersInjector<NotesListActivity> create(
      Provider<AccountManager> mAccountManagerProvider) {
    return new NotesListActivity_MembersInjector(mAccountManagerProvider);
  }

  @Override
  public void injectMembers(NotesListActivity instance) {
    injectMAccountManager(instance, mAccountManagerProvider.get());
  }

  /**
   * Static and public, so the field can be set with an AccountManager supplied directly, without
   * going through a Provider.
   */
  public static void injectMAccountManager(NotesListActivity instance,
      AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }
}
