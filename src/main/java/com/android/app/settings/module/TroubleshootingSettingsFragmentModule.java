/*
 * Adds TroubleshootingSettingsFragment to Dagger Android's injector map, using the separately
 * written TroubleshootingSettingsSubcomponent instead of a contributed one.
 */
package com.android.app.settings.module;

import com.android.app.settings.fragment.TroubleshootingSettingsFragment;

import dagger.Binds;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = {TroubleshootingSettingsSubcomponent.class})
public abstract class TroubleshootingSettingsFragmentModule {
  // Binding the Builder is valid because AndroidInjector.Builder implements
  // AndroidInjector.Factory. Its create calls seedInstance and then build.
  @Binds
  @ClassKey(TroubleshootingSettingsFragment.class)
  @IntoMap
  abstract AndroidInjector.Factory<?> contributeTroubleshootingSettingsFragmentModule(
      TroubleshootingSettingsSubcomponent.Builder builder);
}
