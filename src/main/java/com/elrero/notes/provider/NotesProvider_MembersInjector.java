/*
 * Fills NotesProvider's two injected fields, mDbHelper and mNotesRepo, from Dagger providers.
 * injectMembers takes a value from each provider on every call, assigning the database helper
 * before the repository. The static inject methods write the package-private fields directly,
 * which is why this class lives in the provider's package; create only wraps the constructor.
 */
package com.elrero.notes.provider;

import com.elrero.core.data.notes.NotesRepo;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotesProvider_MembersInjector implements MembersInjector<NotesProvider> {
  private final Provider<NotesDatabaseHelper> mDbHelperProvider;

  private final Provider<NotesRepo> mNotesRepoProvider;

  public NotesProvider_MembersInjector(
      Provider<NotesDatabaseHelper> mDbHelperProvider,
      Provider<NotesRepo> mNotesRepoProvider) {
    this.mDbHelperProvider = mDbHelperProvider;
    this.mNotesRepoProvider = mNotesRepoProvider;
  }

  public static MembersInjector<NotesProvider> create(
      Provider<NotesDatabaseHelper> mDbHelperProvider,
      Provider<NotesRepo> mNotesRepoProvider) {
    return new NotesProvider_MembersInjector(mDbHelperProvider, mNotesRepoProvider);
  }

  @Override
  public void injectMembers(NotesProvider instance) {
    injectMDbHelper(instance, mDbHelperProvider.get());
    injectMNotesRepo(instance, mNotesRepoProvider.get());
  }

  public static void injectMDbHelper(NotesProvider instance, NotesDatabaseHelper mDbHelper) {
    instance.mDbHelper = mDbHelper;
  }

  public static void injectMNotesRepo(NotesProvider instance, NotesRepo mNotesRepo) {
    instance.mNotesRepo = mNotesRepo;
  }
}
