/*
 * Makes MonthByWeekFragment injectable through Dagger's Android injection. The module names the
 * subcomponent below, and binds that subcomponent's factory into the class-keyed map of injector
 * factories under MonthByWeekFragment.class. Injecting the fragment looks up that key, builds an
 * activity-scoped subcomponent and has it set the fragment's fields.
 */
package com.elrero.calendar.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.calendar.month.MonthByWeekFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = MonthByWeekFragmentModule_ContributeMonthByWeekFragmentInjector.MonthByWeekFragmentSubcomponent.class)
public abstract class MonthByWeekFragmentModule_ContributeMonthByWeekFragmentInjector {
    private MonthByWeekFragmentModule_ContributeMonthByWeekFragmentInjector() {}

    @Binds
    @IntoMap
    @ClassKey(MonthByWeekFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(MonthByWeekFragmentSubcomponent.Factory builder);

    @ActivityScope
    @Subcomponent
    public interface MonthByWeekFragmentSubcomponent extends AndroidInjector<MonthByWeekFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<MonthByWeekFragment> {}
    }
}
