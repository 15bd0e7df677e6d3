/*
 * Registers a member injector for CalendarActivity as an ActivityScope subcomponent. Its factory
 * enters the class-keyed map of AndroidInjector factories, and CalendarActivity instances are
 * injected through the factory found there.
 */
package com.elrero.calendar.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.calendar.CalendarActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents =
        CalendarActivityModule_ContributeCalendarActivityInjector.CalendarActivitySubcomponent.class)
public abstract class CalendarActivityModule_ContributeCalendarActivityInjector {
    /**
     * The private constructor prevents instantiation; only the abstract bindings are used.
     */
    private CalendarActivityModule_ContributeCalendarActivityInjector() {}

    /**
     * Binds the subcomponent factory into the injector map under the CalendarActivity class key.
     */
    @Binds
    @IntoMap
    @ClassKey(CalendarActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(CalendarActivitySubcomponent.Factory builder);

    @ActivityScope
    @Subcomponent
    public interface CalendarActivitySubcomponent extends AndroidInjector<CalendarActivity> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<CalendarActivity> {}
    }
}
