/*
 * Registers the injector for TaskInfoActivity. The subcomponent's Factory is bound into a map
 * keyed by the activity class, so looking up that class returns the factory that creates its
 * injector.
 */
package com.elrero.tasks.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.tasks.taskinfo.TaskInfoActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
    subcomponents = {
        TaskInfoActivityModule_ContributeTaskInfoInjector.TaskInfoActivitySubcomponent.class
    }
)
public abstract class TaskInfoActivityModule_ContributeTaskInfoInjector {
  // The constructor is private because this module holder is never instantiated.
  private TaskInfoActivityModule_ContributeTaskInfoInjector() {}

  // The key must match the injected class exactly, and duplicate keys in one map are rejected.
  @Binds
  @IntoMap
  @ClassKey(TaskInfoActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      TaskInfoActivitySubcomponent.Factory builder);

  // The Factory creates one instance of this subcomponent for each activity it injects.
  @Subcomponent
  @ActivityScope
  public interface TaskInfoActivitySubcomponent extends AndroidInjector<TaskInfoActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<TaskInfoActivity> {}
  }
}
