/*
 * Wires EmailSyncAdapterService into class-keyed injection through an ActivityScope subcomponent
 * whose factory this module binds into the injector map.
 */
package com.android.email.activity.module;

import com.android.exchange.service.EmailSyncAdapterService;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = SyncAdapterServiceModule_ContributeEmailSyncAdapterServiceInjector.EmailSyncAdapterServiceSubcomponent.class)
public abstract class SyncAdapterServiceModule_ContributeEmailSyncAdapterServiceInjector {

    private SyncAdapterServiceModule_ContributeEmailSyncAdapterServiceInjector() { }

    @ActivityScope
    @Subcomponent
    public interface EmailSyncAdapterServiceSubcomponent
            extends AndroidInjector<EmailSyncAdapterService> {
        /**
         * The factory receives the service instance and returns its subcomponent; calling inject
         * on that subcomponent fills the service's injected fields.
         */
        @Subcomponent.Factory
        interface Factory
                extends AndroidInjector.Factory<EmailSyncAdapterService> {}
    }

    /**
     * The parameter's fully qualified nested path names the same Factory declared above, which is
     * widened to AndroidInjector.Factory<?> for the map.
     */
    @Binds
    @IntoMap
    @ClassKey(EmailSyncAdapterService.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
            SyncAdapterServiceModule_ContributeEmailSyncAdapterServiceInjector
                    .EmailSyncAdapterServiceSubcomponent.Factory
                    factory);
}
