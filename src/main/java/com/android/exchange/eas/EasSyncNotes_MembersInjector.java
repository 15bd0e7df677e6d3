/*
 * Dagger members injector that fills EasSyncNotes.mNotesRepo by calling the provider's get() on
 * each injectMembers call.
 */
package com.android.exchange.eas;

import com.elrero.core.data.notes.NotesRepo;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EasSyncNotes_MembersInjector implements MembersInjector<EasSyncNotes> {
  private final Provider<NotesRepo> mNotesRepoProvider;

  public EasSyncNotes_MembersInjector(Provider<NotesRepo> mNotesRepoProvider) {
    this.mNotesRepoProvider = mNotesRepoProvider;
  }

  public static MembersInjector<EasSyncNotes> create(Provider<NotesRepo> mNotesRepoProvider) {
    return new EasSyncNotes_MembersInjector(mNotesRepoProvider);
  }

  @Override
  public void injectMembers(EasSyncNotes instance) {
    injectMNotesRepo(instance, mNotesRepoProvider.get());
  }

  /**
   * Assigns the package-private field directly, which only works because this class sits in the
   * same package as EasSyncNotes.
   */
  public static void injectMNotesRepo(EasSyncNotes instance, NotesRepo mNotesRepo) {
    instance.mNotesRepo = mNotesRepo;
  }
}
