/*
 * Registers how AddDelegatedCalendarActivity is injected with dagger.android. The module declares
 * an activity-scoped subcomponent and binds that subcomponent's factory into a map keyed by the
 * activity's class, where the Android injector looks up the factory for an activity when injecting
 * it.
 */
package com.elrero.calendar.delegeted.di;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.calendar.delegeted.add.AddDelegatedCalendarActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = DelegatedCalendarFragmentBindModule_ContributeAddDelegatedCalendarActivity.AddDelegatedCalendarActivitySubcomponent.class)
public abstract class DelegatedCalendarFragmentBindModule_ContributeAddDelegatedCalendarActivity {
    private DelegatedCalendarFragmentBindModule_ContributeAddDelegatedCalendarActivity(
        ) {}

    /**
     * The ClassKey must name the same activity the subcomponent injects, otherwise the map lookup
     * for that activity finds no factory.
     */
    @Binds
    @IntoMap
    @ClassKey(AddDelegatedCalendarActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
            AddDelegatedCalendarActivitySubcomponent.Factory builder);

    @ActivityScope
    @Subcomponent
    public interface AddDelegatedCalendarActivitySubcomponent extends AndroidInjector<AddDelegatedCalendarActivity> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<AddDelegatedCalendarActivity> {}
    }
}
