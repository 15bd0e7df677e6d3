/*
 * Sets up member injection for CalendarSyncAdapterService by declaring an ActivityScope
 * subcomponent and binding its factory into the injector map under the service's class.
 */
package com.android.email.activity.module;

import com.android.exchange.service.CalendarSyncAdapterService;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = SyncAdapterServiceModule_ContributeCalendarSyncAdapterServiceInjector.CalendarSyncAdapterServiceSubcomponent.class)
public abstract class SyncAdapterServiceModule_ContributeCalendarSyncAdapterServiceInjector {
    private SyncAdapterServiceModule_ContributeCalendarSyncAdapterServiceInjector() { }

    @ActivityScope
    @Subcomponent
    public interface CalendarSyncAdapterServiceSubcomponent
            extends AndroidInjector<CalendarSyncAdapterService> {
        /**
         * A dispatching injector calls create with the running service, then calls inject on the
         * result, which fills that service's fields.
         */
        @Subcomponent.Factory
        interface Factory
                extends AndroidInjector.Factory<CalendarSyncAdapterService> {}
    }

    /**
     * The map holds a single wildcard factory for this class key.
     */
    @Binds
    @IntoMap
    @ClassKey(CalendarSyncAdapterService.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
            CalendarSyncAdapterServiceSubcomponent.Factory factory);
}
