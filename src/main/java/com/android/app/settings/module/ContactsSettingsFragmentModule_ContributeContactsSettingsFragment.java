/*
 * Dagger module paired with ContactsSettingsFragmentModule. It declares a subcomponent for
 * ContactsSettingsFragment and binds that subcomponent's factory into the map keyed by the
 * fragment class. Android injection looks up that map to find the injector for a fragment
 * instance.
 */
package com.android.app.settings.module;

import com.android.app.settings.fragment.ContactsSettingsFragment;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
    subcomponents = {
        ContactsSettingsFragmentModule_ContributeContactsSettingsFragment.ContactsSettingsFragmentSubcomponent.class}
)
public abstract class ContactsSettingsFragmentModule_ContributeContactsSettingsFragment {
  // Never instantiated; Dagger reads only its bindings.
  private ContactsSettingsFragmentModule_ContributeContactsSettingsFragment() {}

  @Binds
  @ClassKey(ContactsSettingsFragment.class)
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      ContactsSettingsFragmentSubcomponent.Factory builder);

  @ActivityScope
  @Subcomponent
  public interface ContactsSettingsFragmentSubcomponent extends AndroidInjector<ContactsSettingsFragment> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory<ContactsSettingsFragment> {}
  }
}
