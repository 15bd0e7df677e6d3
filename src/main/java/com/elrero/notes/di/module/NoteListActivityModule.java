/*
 * Asks Dagger for an ActivityScope subcomponent that injects NotesListActivity and registers it
 * under the activity's class for AndroidInjector lookup.
 */
package com.elrero.notes.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.notes.ui.NotesListActivity;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class NoteListActivityModule {

  @ActivityScope
  @ContributesAndroidInjector
  abstract NotesListActivity contributeNotesListInjector();

}
