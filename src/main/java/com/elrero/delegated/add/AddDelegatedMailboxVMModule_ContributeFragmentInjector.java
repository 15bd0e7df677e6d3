/*
 * Registers an injector for AddDelegatedMailboxViewModel with Dagger's Android injection: the
 * module installs a subcomponent and binds that subcomponent's factory into a map under the view
 * model's class key.
 */
package com.elrero.delegated.add;

import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = AddDelegatedMailboxVMModule_ContributeFragmentInjector.AddDelegatedMailboxViewModelSubcomponent.class)
public abstract class AddDelegatedMailboxVMModule_ContributeFragmentInjector {

  private AddDelegatedMailboxVMModule_ContributeFragmentInjector() {
  }

  /**
   * A dispatching injector looks up AddDelegatedMailboxViewModel.class in this map and uses the
   * factory to build a subcomponent, which then injects the view model instance.
   */
  @Binds
  @IntoMap
  @ClassKey(AddDelegatedMailboxViewModel.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      AddDelegatedMailboxViewModelSubcomponent.Factory builder);

  @Subcomponent
  @ActivityScope
  public interface AddDelegatedMailboxViewModelSubcomponent extends AndroidInjector<AddDelegatedMailboxViewModel> {

    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<AddDelegatedMailboxViewModel> {}
  }
}
