/*
 * Registers the injector for TaskListActivity. The subcomponent's Factory is bound into a map
 * keyed by the activity class, so looking up that class returns the factory that creates its
 * injector.
 */
package com.elrero.tasks.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.tasks.ui.tasklist.TaskListActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
    subcomponents = {
        TaskListActivityModule_ContributeTaskListInjector.TaskListActivitySubcomponent.class
    }
)
public abstract class TaskListActivityModule_ContributeTaskListInjector {
  // The constructor is private because this module holder is never instantiated.
  private TaskListActivityModule_ContributeTaskListInjector() {}

  // The key must match the injected class exactly, and duplicate keys in one map are rejected.
  @Binds
  @IntoMap
  @ClassKey(TaskListActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      TaskListActivitySubcomponent.Factory builder);

  // The Factory creates one instance of this subcomponent for each activity it injects.
  @Subcomponent
  @ActivityScope
  public interface TaskListActivitySubcomponent extends AndroidInjector<TaskListActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<TaskListActivity> {}
  }
}
