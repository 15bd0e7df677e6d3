/*
 * Fills EditNoteFragment's two injected fields, mNotesRepo and mAccountManager, from Dagger
 * providers. injectMembers takes one value from each provider on every call, repository first. The
 * static methods write the package-private fields directly, which is why this class sits in the
 * fragment's package; create only wraps the constructor. The fragment calls for this injection
 * from onAttach, before its own onCreate reads either field.
 */
package com.elrero.notes.ui;

import com.elrero.core.account.AccountManager;
import com.elrero.core.data.notes.NotesRepo;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditNoteFragment_MembersInjector implements MembersInjector<EditNoteFragment> {
  private final Provider<NotesRepo> mNotesRepoProvider;

  private final Provider<AccountManager> mAccountManagerProvider;

  public EditNoteFragment_MembersInjector(
      Provider<NotesRepo> mNotesRepoProvider,
      Provider<AccountManager> mAccountManagerProvider) {
    this.mNotesRepoProvider = mNotesRepoProvider;
    this.mAccountManagerProvider = mAccountManagerProvider;
  }

  public static MembersInjector<EditNoteFragment> create(
      Provider<NotesRepo> mNotesRepoProvider,
      Provider<AccountManager> mAccountManagerProvider) {
    return new EditNoteFragment_MembersInjector(mNotesRepoProvider, mAccountManagerProvider);
  }

  @Override
  public void injectMembers(EditNoteFragment instance) {
    injectMNotesRepo(instance, mNotesRepoProvider.get());
    injectMAccountManager(instance, mAccountManagerProvider.get());
  }

  public static void injectMNotesRepo(EditNoteFragment instance, NotesRepo mNotesRepo) {
    instance.mNotesRepo = mNotesRepo;
  }

  public static void injectMAccountManager(EditNoteFragment instance, AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }
}
