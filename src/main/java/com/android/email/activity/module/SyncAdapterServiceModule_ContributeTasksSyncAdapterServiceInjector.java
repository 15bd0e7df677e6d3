/*
 * Enables injection of TasksSyncAdapterService by declaring an ActivityScope subcomponent and
 * binding its factory into the class-keyed map of injector factories.
 */
package com.android.email.activity.module;

import com.android.exchange.service.TasksSyncAdapterService;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = SyncAdapterServiceModule_ContributeTasksSyncAdapterServiceInjector.TasksSyncAdapterServiceSubcomponent.class)
public abstract class SyncAdapterServiceModule_ContributeTasksSyncAdapterServiceInjector {

    /**
     * The module cannot be instantiated; Dagger reads it only for its declarations.
     */
    private SyncAdapterServiceModule_ContributeTasksSyncAdapterServiceInjector() { }

    @ActivityScope
    @Subcomponent
    public interface TasksSyncAdapterServiceSubcomponent
            extends AndroidInjector<TasksSyncAdapterService> {
        /**
         * Calling create with the service yields a fresh subcomponent whose inject call sets that
         * service's fields, and its scoped bindings are not shared with other instances.
         */
        @Subcomponent.Factory
        interface Factory
                extends AndroidInjector.Factory<TasksSyncAdapterService> {}
    }

    @Binds
    @IntoMap
    @ClassKey(TasksSyncAdapterService.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
            TasksSyncAdapterServiceSubcomponent.Factory factory);
}
