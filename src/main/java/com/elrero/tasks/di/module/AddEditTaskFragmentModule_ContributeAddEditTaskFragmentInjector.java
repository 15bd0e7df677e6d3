/*
 * Registers the injector for AddEditTaskFragment. The subcomponent Factory goes into a map keyed
 * by the fragment class, so a lookup by that class finds the factory that builds the fragment's
 * injector.
 */
package com.elrero.tasks.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.tasks.newedittask.AddEditTaskFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
    subcomponents = {
        AddEditTaskFragmentModule_ContributeAddEditTaskFragmentInjector.AddEditTaskFragmentSubcomponent.class
    }
)
public abstract class AddEditTaskFragmentModule_ContributeAddEditTaskFragmentInjector {
  // The constructor is private because this module holder is never instantiated.
  private AddEditTaskFragmentModule_ContributeAddEditTaskFragmentInjector() {}

  // Keyed by AddEditTaskFragment.class, and another binding with the same key in one map is
  // rejected.
  @Binds
  @IntoMap
  @ClassKey(AddEditTaskFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      AddEditTaskFragmentSubcomponent.Factory builder);

  // The Factory creates one instance of this subcomponent for each fragment it injects.
  @Subcomponent
  @ActivityScope
  public interface AddEditTaskFragmentSubcomponent extends AndroidInjector<AddEditTaskFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<AddEditTaskFragment> {}
  }
}
