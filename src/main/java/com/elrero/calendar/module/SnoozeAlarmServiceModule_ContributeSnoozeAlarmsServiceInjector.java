/*
 * Makes SnoozeAlarmsService injectable through Dagger's Android injection. The module names the
 * subcomponent below and binds its factory into the class-keyed map of injector factories under
 * SnoozeAlarmsService.class. Injecting the service looks up that key and builds a subcomponent,
 * scoped with ActivityScope, that fills the service's members.
 */
package com.elrero.calendar.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.calendar.alerts.SnoozeAlarmsService;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = SnoozeAlarmServiceModule_ContributeSnoozeAlarmsServiceInjector.SnoozeAlarmsServiceSubcomponent.class)
public abstract class SnoozeAlarmServiceModule_ContributeSnoozeAlarmsServiceInjector {
    private SnoozeAlarmServiceModule_ContributeSnoozeAlarmsServiceInjector() {}

    @Binds
    @IntoMap
    @ClassKey(SnoozeAlarmsService.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(SnoozeAlarmsServiceSubcomponent.Factory builder);

    @ActivityScope
    @Subcomponent
    public interface SnoozeAlarmsServiceSubcomponent extends AndroidInjector<SnoozeAlarmsService> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<SnoozeAlarmsService> {}
    }
}
