/*
 * Asks Dagger for an ActivityScope subcomponent that injects NotesProvider and registers it under
 * the provider's class for AndroidInjector lookup.
 */
package com.elrero.notes.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.notes.provider.NotesProvider;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class NotesProviderModule {

  @ActivityScope
  @ContributesAndroidInjector
  abstract NotesProvider contributeNotesProviderInjector();

}
