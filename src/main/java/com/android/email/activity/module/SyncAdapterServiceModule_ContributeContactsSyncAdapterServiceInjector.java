/*
 * Makes ContactsSyncAdapterService injectable by mapping its class key to the factory of an
 * ActivityScope subcomponent declared here.
 */
package com.android.email.activity.module;

import com.android.exchange.service.ContactsSyncAdapterService;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = SyncAdapterServiceModule_ContributeContactsSyncAdapterServiceInjector.ContactsSyncAdapterServiceSubcomponent.class)
public abstract class SyncAdapterServiceModule_ContributeContactsSyncAdapterServiceInjector {
    /**
     * The private constructor keeps the abstract module from being instantiated; Dagger reads only
     * its annotations and binding method.
     */
    private SyncAdapterServiceModule_ContributeContactsSyncAdapterServiceInjector() { }

    @ActivityScope
    @Subcomponent
    public interface ContactsSyncAdapterServiceSubcomponent
            extends AndroidInjector<ContactsSyncAdapterService> {
        /**
         * Each call to create with a service instance builds a new subcomponent, so scoped
         * bindings are not shared across service instances.
         */
        @Subcomponent.Factory
        interface Factory
                extends AndroidInjector.Factory<ContactsSyncAdapterService> {}
    }

    @Binds
    @IntoMap
    @ClassKey(ContactsSyncAdapterService.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
            ContactsSyncAdapterServiceSubcomponent.Factory factory);
}
