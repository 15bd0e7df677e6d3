/*
 * Supplies MoveFragment's injector through a declared subcomponent whose factory is registered in
 * the class-keyed injector map under MoveFragment.class.
 */
package com.android.email.activity.module;

import com.android.email.activity.MoveFragment;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * This will be the dagger subcomponent for MoveFragment
 */

@SuppressWarnings({"unused"})
@Module(
    subcomponents = MoveFragmentModule_ContributeMoveFragmentInjector
        .MoveFragmentSubcomponent.class
)
public abstract class MoveFragmentModule_ContributeMoveFragmentInjector {
    private MoveFragmentModule_ContributeMoveFragmentInjector() {}

    // The factory is stored as AndroidInjector.Factory<?> so it fits the shared map.
    @Binds
    @IntoMap
    @ClassKey(MoveFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
        MoveFragmentSubcomponent.Factory builder
    );
    // A new subcomponent for each injection keeps scoped objects tied to a single fragment.
    @ActivityScope
    @Subcomponent()
    public interface MoveFragmentSubcomponent extends AndroidInjector<MoveFragment> {
        /**
         * create(fragment) binds the MoveFragment instance, and inject on the returned injector
         * fills its fields.
         */
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<MoveFragment> {    }
    }
}
