/*
 * Declares a subcomponent that injects ColorsSettingsDialog. It also binds that subcomponent's
 * factory into the map of AndroidInjector factories, keyed by the dialog class. Dispatching
 * injection looks up that key when a ColorsSettingsDialog is injected.
 */
package com.elrero.calendar.calendar_colors_settings;

import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
    subcomponents = ColorsSettingsDialogModule_ContributeColorSettingsInjector.ColorsSettingsDialogSubcomponent.class
)
public abstract class ColorsSettingsDialogModule_ContributeColorSettingsInjector {
  /**
   * The private constructor keeps the class from being instantiated; it only declares bindings.
   */
  private ColorsSettingsDialogModule_ContributeColorSettingsInjector() {
  }

  @Binds
  @IntoMap
  @ClassKey(ColorsSettingsDialog.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      ColorsSettingsDialogSubcomponent.Factory builder);

  /**
   * Scoped bindings inside this subcomponent live once per subcomponent instance, which is once
   * per injected dialog.
   */
  @ActivityScope
  @Subcomponent
  public interface ColorsSettingsDialogSubcomponent extends AndroidInjector<ColorsSettingsDialog> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory<ColorsSettingsDialog> {
    }
  }
}
