/*
 * Registers the injector for TasksProvider. The subcomponent's Factory is bound into a map keyed
 * by the provider class, so a lookup by that class finds the factory that builds its injector.
 */
package com.elrero.tasks.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.tasks.provider.TasksProvider;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
    subcomponents = {
        TasksProviderModule_ContributeTasksProviderInjector.TasksProviderSubcomponent.class
    }
)
public abstract class TasksProviderModule_ContributeTasksProviderInjector {
  // The constructor is private because this module holder is never instantiated.
  private TasksProviderModule_ContributeTasksProviderInjector() {}

  // Keyed by TasksProvider.class, and another binding with the same key in one map is rejected.
  @Binds
  @IntoMap
  @ClassKey(TasksProvider.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      TasksProviderSubcomponent.Factory builder);

  // The Factory creates one instance of this subcomponent for each provider it injects.
  @Subcomponent
  @ActivityScope
  public interface TasksProviderSubcomponent extends AndroidInjector<TasksProvider> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<TasksProvider> {}
  }
}
