/*
 * Registers the injector for TaskInfoFragment. Its subcomponent Factory goes into a map keyed by
 * the fragment class, so a lookup by that class finds the factory that builds the fragment's
 * injector.
 */
package com.elrero.tasks.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.tasks.taskinfo.TaskInfoFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
    subcomponents = {
        TaskInfoFragmentModule_ContributeTaskInfoFragmentInjector.TaskInfoFragmentSubcomponent.class
    }
)
public abstract class TaskInfoFragmentModule_ContributeTaskInfoFragmentInjector {
  // The constructor is private because this module holder is never instantiated.
  private TaskInfoFragmentModule_ContributeTaskInfoFragmentInjector() {}

  // Keyed by TaskInfoFragment.class, and another binding with the same key in one map is rejected.
  @Binds
  @IntoMap
  @ClassKey(TaskInfoFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      TaskInfoFragmentSubcomponent.Factory builder);

  // The Factory creates one instance of this subcomponent for each fragment it injects.
  @Subcomponent
  @ActivityScope
  public interface TaskInfoFragmentSubcomponent extends AndroidInjector<TaskInfoFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<TaskInfoFragment> {}
  }
}
