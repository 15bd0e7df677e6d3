/*
 * Declares the subcomponent that injects CalendarSettingsFragment and registers its factory under
 * that class in Dagger Android's injector map. A parent component must install this module for the
 * lookup to succeed.
 */
package com.android.app.settings.module;

import com.android.app.settings.fragment.CalendarSettingsFragment;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
    subcomponents = {
        CalendarSettingsFragmentModule_ContributeCalendarSettingsFragment.CalendarSettingsFragmentSubcomponent.class}
)
public abstract class CalendarSettingsFragmentModule_ContributeCalendarSettingsFragment {
  private CalendarSettingsFragmentModule_ContributeCalendarSettingsFragment() {}

  // Stores the subcomponent Factory as a wildcard AndroidInjector.Factory, so fragments of
  // different types can share one map.
  @Binds
  @ClassKey(CalendarSettingsFragment.class)
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      CalendarSettingsFragmentSubcomponent.Factory builder);

  // Inherits inject from AndroidInjector, which fills the fragment's @Inject members. A new
  // instance serves each fragment injection.
  @ActivityScope
  @Subcomponent
  public interface CalendarSettingsFragmentSubcomponent extends AndroidInjector<CalendarSettingsFragment> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory<CalendarSettingsFragment> {}
  }
}
