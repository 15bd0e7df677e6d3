/*
 * Defines the subcomponent that injects NotesProvider and adds no bindings of its own. Its factory
 * is placed in the map keyed by NotesProvider.class, which dagger-android reads when injecting
 * that content provider.
 */
package com.elrero.notes.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.notes.provider.NotesProvider;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = NotesProviderModule_ContributeNotesProviderInjector.NotesProviderSubcomponent.class)
public abstract class NotesProviderModule_ContributeNotesProviderInjector {
  private NotesProviderModule_ContributeNotesProviderInjector() {}

  /**
   * The map key is matched against the exact runtime class, so a subclass of NotesProvider gets no
   * injector here.
   */
  @Binds
  @IntoMap
  @ClassKey(NotesProvider.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      NotesProviderSubcomponent.Factory builder);

  @ActivityScope
  @Subcomponent
  public interface NotesProviderSubcomponent extends AndroidInjector<NotesProvider> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<NotesProvider> {}
  }
}
