/*
 * Makes SelectCalendarColorFragment injectable through Dagger's Android injection. The module
 * names the subcomponent below, whose factory is bound into the map of injector factories under
 * the key SelectCalendarColorFragment.class. Injecting the fragment looks up that key, builds an
 * activity-scoped subcomponent from the factory and lets it fill the fragment's injected members.
 */
package com.elrero.calendar.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.calendar.calendar_color.SelectCalendarColorFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = SelectCalendarColorFragmentModule_ContributeSelectCalendarColorFragment.SelectCalendarColorFragmentSubcomponent.class)
public abstract class SelectCalendarColorFragmentModule_ContributeSelectCalendarColorFragment {
    private SelectCalendarColorFragmentModule_ContributeSelectCalendarColorFragment() {}

    @Binds
    @IntoMap
    @ClassKey(SelectCalendarColorFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(SelectCalendarColorFragmentSubcomponent.Factory builder);

    @ActivityScope
    @Subcomponent
    public interface SelectCalendarColorFragmentSubcomponent extends AndroidInjector<SelectCalendarColorFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<SelectCalendarColorFragment> {}
    }
}
