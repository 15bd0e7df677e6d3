/*
 * Registers the injector for AddEditTaskActivity. The subcomponent's Factory is bound into a map
 * keyed by the activity class, so looking up that class returns the factory that creates an
 * injector for the activity.
 */
package com.elrero.tasks.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.tasks.newedittask.AddEditTaskActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
    subcomponents = {
        AddEditTaskActivityModule_ContributeAddEditTaskActivityInjector.AddEditTaskActivitySubcomponent.class
    }
)
public abstract class AddEditTaskActivityModule_ContributeAddEditTaskActivityInjector {
  // The constructor is private because the class only holds module declarations and is never
  // instantiated.
  private AddEditTaskActivityModule_ContributeAddEditTaskActivityInjector() {}

  // The key must be the exact injected class, and a second binding with the same key in one map is
  // rejected.
  @Binds
  @IntoMap
  @ClassKey(AddEditTaskActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      AddEditTaskActivitySubcomponent.Factory builder);

  // A fresh ActivityScope instance is made for each injected activity, and the Factory creates it.
  @Subcomponent
  @ActivityScope
  public interface AddEditTaskActivitySubcomponent extends AndroidInjector<AddEditTaskActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<AddEditTaskActivity> {}
  }
}
