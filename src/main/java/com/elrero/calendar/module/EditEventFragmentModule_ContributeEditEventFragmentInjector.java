/*
 * Registers a member injector for EditEventFragment as an ActivityScope subcomponent. Its factory
 * goes into the class-keyed map of AndroidInjector factories, and the fragment's injector is
 * looked up there by class.
 */
package com.elrero.calendar.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.calendar.event.EditEventFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents =
        EditEventFragmentModule_ContributeEditEventFragmentInjector.EditEventFragmentSubcomponent.class)
public abstract class EditEventFragmentModule_ContributeEditEventFragmentInjector {
    /**
     * The private constructor blocks instantiation; only the abstract bindings are needed.
     */
    private EditEventFragmentModule_ContributeEditEventFragmentInjector() {}

    /**
     * Binds the subcomponent factory into the injector map under the EditEventFragment class key.
     */
    @Binds
    @IntoMap
    @ClassKey(EditEventFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(EditEventFragmentSubcomponent.Factory builder);

    @ActivityScope
    @Subcomponent
    public interface EditEventFragmentSubcomponent extends AndroidInjector<EditEventFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<EditEventFragment> {}
    }
}
