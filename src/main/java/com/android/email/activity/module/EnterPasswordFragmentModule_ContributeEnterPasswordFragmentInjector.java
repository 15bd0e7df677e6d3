/*
 * Declares the activity-scoped subcomponent that injects EnterPasswordFragment and registers its
 * factory in the dagger.android map keyed by that class. The fragment's injection request is
 * matched by class to this factory, whose create builds a subcomponent bound to that fragment
 * instance.
 */
package com.android.email.activity.module;

import com.android.email.activity.setup.EnterPasswordFragment;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = EnterPasswordFragmentModule_ContributeEnterPasswordFragmentInjector.EnterPasswordFragmentSubcomponent.class)
public abstract class EnterPasswordFragmentModule_ContributeEnterPasswordFragmentInjector {
    private EnterPasswordFragmentModule_ContributeEnterPasswordFragmentInjector() {
    }

    @Binds
    @IntoMap
    @ClassKey(EnterPasswordFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(EnterPasswordFragmentSubcomponent.Factory builder);

    @ActivityScope
    @Subcomponent
    public interface EnterPasswordFragmentSubcomponent extends AndroidInjector<EnterPasswordFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<EnterPasswordFragment> {
        }
    }
}
