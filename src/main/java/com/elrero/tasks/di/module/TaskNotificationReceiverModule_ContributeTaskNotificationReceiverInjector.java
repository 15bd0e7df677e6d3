/*
 * Registers the injector for TaskNotificationReceiver. The subcomponent's Factory is bound into a
 * map keyed by the receiver class, so looking up that class returns the factory that creates an
 * injector for the receiver.
 */
package com.elrero.tasks.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.tasks.TaskNotificationReceiver;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
    subcomponents = {
        TaskNotificationReceiverModule_ContributeTaskNotificationReceiverInjector.TaskNotificationReceiverSubcomponent.class
    }
)
public abstract class TaskNotificationReceiverModule_ContributeTaskNotificationReceiverInjector {
  // The constructor is private because this module holder is never instantiated.
  private TaskNotificationReceiverModule_ContributeTaskNotificationReceiverInjector() {}

  // The key must match the injected class exactly, and duplicate keys in one map are rejected.
  @Binds
  @IntoMap
  @ClassKey(TaskNotificationReceiver.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      TaskNotificationReceiverSubcomponent.Factory builder);

  // The Factory creates one instance of this subcomponent for each receiver instance it injects.
  @Subcomponent
  @ActivityScope
  public interface TaskNotificationReceiverSubcomponent extends AndroidInjector<TaskNotificationReceiver> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<TaskNotificationReceiver> {}
  }
}
