/*
 * Defines the subcomponent that injects NotesListActivity and declares no extra bindings. Its
 * factory is placed in the map keyed by NotesListActivity.class, which dagger-android consults
 * when injecting that activity.
 */
package com.elrero.notes.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.notes.ui.NotesListActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = NoteListActivityModule_ContributeNotesListInjector.NotesListActivitySubcomponent.class)
public abstract class NoteListActivityModule_ContributeNotesListInjector {
  private NoteListActivityModule_ContributeNotesListInjector() {}

  /**
   * The lookup uses the exact runtime class, so an activity subclass needs its own entry.
   */
  @Binds
  @IntoMap
  @ClassKey(NotesListActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      NotesListActivitySubcomponent.Factory builder);

  @ActivityScope
  @Subcomponent
  public interface NotesListActivitySubcomponent extends AndroidInjector<NotesListActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<NotesListActivity> {}
  }
}
