/*
 * Defines the subcomponent that injects NotesListFragment, with no bindings beyond its parent's.
 * Its factory is bound into the map keyed by NotesListFragment.class, from which dagger-android
 * takes the injector for that fragment.
 */
package com.elrero.notes.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.notes.ui.NotesListFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = NotesListFragmentModule_ContributeNotesListFragmentInjector.NotesListFragmentSubcomponent.class)
public abstract class NotesListFragmentModule_ContributeNotesListFragmentInjector {
  private NotesListFragmentModule_ContributeNotesListFragmentInjector() {}

  /**
   * Only an instance whose runtime class is exactly NotesListFragment matches this key, so
   * subclasses are not covered.
   */
  @Binds
  @IntoMap
  @ClassKey(NotesListFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      NotesListFragmentSubcomponent.Factory builder);

  @ActivityScope
  @Subcomponent
  public interface NotesListFragmentSubcomponent extends AndroidInjector<NotesListFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<NotesListFragment> {}
  }
}
