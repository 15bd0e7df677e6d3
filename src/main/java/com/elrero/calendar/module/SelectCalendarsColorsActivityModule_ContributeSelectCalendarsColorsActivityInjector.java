/*
 * Makes SelectCalendarsColorsActivity injectable through Dagger's Android injection. The module
 * lists the subcomponent below, and the abstract binding puts that subcomponent's factory into the
 * class-keyed map of injector factories under SelectCalendarsColorsActivity.class.
 */
package com.elrero.calendar.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.calendar.calendar_color.SelectCalendarsColorsActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = SelectCalendarsColorsActivityModule_ContributeSelectCalendarsColorsActivityInjector.SelectCalendarsColorsActivitySubcomponent.class)
public abstract class SelectCalendarsColorsActivityModule_ContributeSelectCalendarsColorsActivityInjector {
    /**
     * The class only carries abstract bindings for Dagger to read, so the private constructor
     * keeps it from being instantiated.
     */
    private SelectCalendarsColorsActivityModule_ContributeSelectCalendarsColorsActivityInjector() {}

    @Binds
    @IntoMap
    @ClassKey(SelectCalendarsColorsActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(SelectCalendarsColorsActivitySubcomponent.Factory builder);

    @ActivityScope
    @Subcomponent
    public interface SelectCalendarsColorsActivitySubcomponent extends AndroidInjector<SelectCalendarsColorsActivity> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<SelectCalendarsColorsActivity> {}
    }
}
