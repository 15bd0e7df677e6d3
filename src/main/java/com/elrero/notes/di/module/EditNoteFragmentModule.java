/*
 * Asks Dagger for an ActivityScope subcomponent that injects EditNoteFragment and registers it
 * under the fragment's class for AndroidInjector lookup.
 */
package com.elrero.notes.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.notes.ui.EditNoteFragment;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class EditNoteFragmentModule {

  @ActivityScope
  @ContributesAndroidInjector
  abstract EditNoteFragment contributeEditNoteFragmentInjector();

}
