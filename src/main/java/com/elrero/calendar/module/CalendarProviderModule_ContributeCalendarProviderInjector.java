/*
 * Registers a member injector for CalendarProvider2 as an ActivityScope subcomponent. Its factory
 * is added to the class-keyed map of AndroidInjector factories, from which the provider's injector
 * is resolved by class.
 */
package com.elrero.calendar.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.calendar.provider.CalendarProvider2;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents =
        CalendarProviderModule_ContributeCalendarProviderInjector.CalendarProvider2Subcomponent.class)
public abstract class CalendarProviderModule_ContributeCalendarProviderInjector {
    /**
     * The private constructor blocks instances, because the class only declares abstract bindings.
     */
    private CalendarProviderModule_ContributeCalendarProviderInjector() {}

    /**
     * Binds the subcomponent factory into the injector map under the CalendarProvider2 class key.
     */
    @Binds
    @IntoMap
    @ClassKey(CalendarProvider2.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(CalendarProvider2Subcomponent.Factory builder);

    @ActivityScope
    @Subcomponent
    public interface CalendarProvider2Subcomponent extends AndroidInjector<CalendarProvider2> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<CalendarProvider2> {}
    }
}
