/*
 * Defines the subcomponent that injects EditNoteFragment and adds no bindings of its own. Its
 * factory goes into the map keyed by EditNoteFragment.class, where dagger-android looks up the
 * injector for that fragment.
 */
package com.elrero.notes.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.notes.ui.EditNoteFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = EditNoteFragmentModule_ContributeEditNoteFragmentInjector.EditNoteFragmentSubcomponent.class)
public abstract class EditNoteFragmentModule_ContributeEditNoteFragmentInjector {
  private EditNoteFragmentModule_ContributeEditNoteFragmentInjector() {}

  /**
   * The key must match the instance's runtime class, so a subclass of EditNoteFragment gets no
   * injector from this entry.
   */
  @Binds
  @IntoMap
  @ClassKey(EditNoteFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      EditNoteFragmentSubcomponent.Factory builder);

  @ActivityScope
  @Subcomponent
  public interface EditNoteFragmentSubcomponent extends AndroidInjector<EditNoteFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<EditNoteFragment> {}
  }
}
