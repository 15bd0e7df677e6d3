/*
 * Registers a subcomponent that injects OutOfOfficeSettingFragment and puts its factory into
 * dagger.android's injector map under the fragment's class. AndroidSupportInjection.inject uses
 * that key to find the factory, build the subcomponent and fill the fragment's fields.
 */
package com.android.email.activity.setup.out_of_office;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
    subcomponents = 
        OutOfOfficeModule_ContributeOutOfOfficeSettingFragmentInjector.OutOfOfficeSettingFragmentSubcomponent.class
)
public abstract class OutOfOfficeModule_ContributeOutOfOfficeSettingFragmentInjector {
  /**
   * The module is only read through its annotations, so it is never instantiated.
   */
  private OutOfOfficeModule_ContributeOutOfOfficeSettingFragmentInjector() {}

  /**
   * The map key must be the exact fragment class; a subclass would find no factory.
   */
  @Binds
  @IntoMap
  @ClassKey(OutOfOfficeSettingFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      OutOfOfficeSettingFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface OutOfOfficeSettingFragmentSubcomponent extends 
      AndroidInjector<OutOfOfficeSettingFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<OutOfOfficeSettingFragment> {}
  }
}
