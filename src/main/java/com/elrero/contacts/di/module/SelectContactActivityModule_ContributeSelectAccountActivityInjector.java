/*
 * Registers SelectAccountActivity's subcomponent Factory in Dagger's class-keyed injector map.
 * Injecting the activity looks up its class, creates a subcomponent with the instance, and fills
 * its injected members.
 */
package com.elrero.contacts.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.vcard.SelectAccountActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = SelectContactActivityModule_ContributeSelectAccountActivityInjector.SelectAccountActivitySubcomponent.class)
public abstract class SelectContactActivityModule_ContributeSelectAccountActivityInjector {
  private SelectContactActivityModule_ContributeSelectAccountActivityInjector() {}

  @Binds
  @IntoMap
  @ClassKey(SelectAccountActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(SelectAccountActivitySubcomponent.Factory builder);

  /**
   * Having no modules, this subcomponent resolves all its dependencies through the parent
   * component.
   */
  @ActivityScope
  @Subcomponent()
  public interface SelectAccountActivitySubcomponent extends AndroidInjector<SelectAccountActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<SelectAccountActivity> {}
  }
}
