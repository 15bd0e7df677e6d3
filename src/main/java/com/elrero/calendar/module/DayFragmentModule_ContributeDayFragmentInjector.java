/*
 * Registers a member injector for DayFragment as an ActivityScope subcomponent. Its factory joins
 * the class-keyed map of AndroidInjector factories, which supplies the fragment's injector.
 */
package com.elrero.calendar.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.calendar.DayFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents =
        DayFragmentModule_ContributeDayFragmentInjector.DayFragmentSubcomponent.class)
public abstract class DayFragmentModule_ContributeDayFragmentInjector {
    /**
     * The private constructor prevents instances of this binding holder.
     */
    private DayFragmentModule_ContributeDayFragmentInjector() {}

    /**
     * Binds the subcomponent factory into the injector map under the DayFragment class key.
     */
    @Binds
    @IntoMap
    @ClassKey(DayFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(DayFragmentSubcomponent.Factory builder);

    @ActivityScope
    @Subcomponent
    public interface DayFragmentSubcomponent extends AndroidInjector<DayFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<DayFragment> {}
    }
}
