/*
 * Registers the injector for TaskListFragment. Its subcomponent Factory goes into a map keyed by
 * the fragment class, so a lookup by that class finds the factory that builds the fragment's
 * injector.
 */
package com.elrero.tasks.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.tasks.ui.tasklist.TaskListFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
    subcomponents = {
        TaskListFragmentModule_ContributeTaskListFragmentInjector.TaskListFragmentSubcomponent.class
    }
)
public abstract class TaskListFragmentModule_ContributeTaskListFragmentInjector {
  // The constructor is private because this module holder is never instantiated.
  private TaskListFragmentModule_ContributeTaskListFragmentInjector() {}

  // Keyed by TaskListFragment.class, and another binding with the same key in one map is rejected.
  @Binds
  @IntoMap
  @ClassKey(TaskListFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      TaskListFragmentSubcomponent.Factory builder);

  // The Factory creates one instance of this subcomponent for each fragment it injects.
  @Subcomponent
  @ActivityScope
  public interface TaskListFragmentSubcomponent extends AndroidInjector<TaskListFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<TaskListFragment> {}
  }
}
