/*
 * Registers the injector subcomponent for MainPreferenceFragment, with its factory filed in the
 * class-keyed map that Dagger Android searches when the fragment is injected. The private
 * constructor keeps this holder from being instantiated.
 */
package com.android.app.settings.module;

import com.android.app.settings.fragment.MainPreferenceFragment;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
    subcomponents = {
        MainPreferencesFragmentModule_ContributeMainPreferencesFragment.MainPreferenceFragmentSubcomponent.class}
)
public abstract class MainPreferencesFragmentModule_ContributeMainPreferencesFragment {
  private MainPreferencesFragmentModule_ContributeMainPreferencesFragment() {}

  // The key must equal the fragment's exact runtime class for the lookup to find this factory.
  @Binds
  @ClassKey(MainPreferenceFragment.class)
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      MainPreferenceFragmentSubcomponent.Factory builder);

  // A fresh instance of this subcomponent injects each fragment, which limits its scoped bindings
  // to that one fragment.
  @ActivityScope
  @Subcomponent
  public interface MainPreferenceFragmentSubcomponent extends AndroidInjector<MainPreferenceFragment> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory<MainPreferenceFragment> {}
  }
}
