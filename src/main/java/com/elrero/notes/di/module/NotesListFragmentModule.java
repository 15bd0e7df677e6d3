/*
 * Asks Dagger for an ActivityScope subcomponent that injects NotesListFragment and registers it
 * under the fragment's class for AndroidInjector lookup.
 */
package com.elrero.notes.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.notes.ui.NotesListFragment;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class NotesListFragmentModule {

  @ActivityScope
  @ContributesAndroidInjector
  abstract NotesListFragment contributeNotesListFragmentInjector();

}
