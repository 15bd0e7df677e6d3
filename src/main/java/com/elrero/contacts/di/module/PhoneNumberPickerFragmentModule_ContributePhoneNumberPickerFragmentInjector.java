/*
 * Puts PhoneNumberPickerFragment's subcomponent Factory into Dagger's class-keyed injector map.
 * Injecting the fragment looks up its exact class there, so a subclass would need its own entry.
 */
package com.elrero.contacts.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.list.PhoneNumberPickerFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = PhoneNumberPickerFragmentModule_ContributePhoneNumberPickerFragmentInjector.PhoneNumberPickerFragmentSubcomponent.class)
public abstract class PhoneNumberPickerFragmentModule_ContributePhoneNumberPickerFragmentInjector {
  private PhoneNumberPickerFragmentModule_ContributePhoneNumberPickerFragmentInjector() {}

  @Binds
  @IntoMap
  @ClassKey(PhoneNumberPickerFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(PhoneNumberPickerFragmentSubcomponent.Factory builder);

  /**
   * Scoped bindings here last as long as the subcomponent built for one fragment.
   */
  @ActivityScope
  @Subcomponent()
  public interface PhoneNumberPickerFragmentSubcomponent extends AndroidInjector<PhoneNumberPickerFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<PhoneNumberPickerFragment> {}
  }
}
