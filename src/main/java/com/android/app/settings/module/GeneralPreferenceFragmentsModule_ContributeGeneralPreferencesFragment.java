/*
 * Registers how GeneralPreferencesFragment gets injected: a subcomponent factory in the map that
 * Dagger Android searches by the fragment's runtime class. The private constructor makes the class
 * only a module declaration.
 */
package com.android.app.settings.module;

import com.android.app.settings.fragment.GeneralPreferencesFragment;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
    subcomponents = {
        GeneralPreferenceFragmentsModule_ContributeGeneralPreferencesFragment.GeneralPreferencesFragmentSubcomponent.class}
)
public abstract class GeneralPreferenceFragmentsModule_ContributeGeneralPreferencesFragment {
  private GeneralPreferenceFragmentsModule_ContributeGeneralPreferencesFragment() {}

  // The key is the exact GeneralPreferencesFragment class. A subclass would not match and would
  // need its own entry.
  @Binds
  @ClassKey(GeneralPreferencesFragment.class)
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      GeneralPreferencesFragmentSubcomponent.Factory builder);

  // Each factory call returns a new subcomponent, so @ActivityScope bindings inside it last for
  // one fragment injection.
  @ActivityScope
  @Subcomponent
  public interface GeneralPreferencesFragmentSubcomponent extends AndroidInjector<GeneralPreferencesFragment> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory<GeneralPreferencesFragment> {}
  }
}
