/*
 * Provides injection for SmimeDialogFragment through an ActivityScope subcomponent whose factory
 * is bound into the map under the fragment's class key.
 */
package com.android.email.activity.module;

import com.android.email.activity.SmimeDialogFragment;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = SmimeDialogFragmentModule_ContributeSmimeDialogFragmentInjector.SmimeDialogFragmentSubcomponent.class)
public abstract class SmimeDialogFragmentModule_ContributeSmimeDialogFragmentInjector {

    /**
     * The module is never instantiated; Dagger reads only its annotations and the abstract
     * binding.
     */
    private SmimeDialogFragmentModule_ContributeSmimeDialogFragmentInjector(){}

    @ActivityScope
    @Subcomponent
    public interface SmimeDialogFragmentSubcomponent extends AndroidInjector<SmimeDialogFragment> {
        /**
         * The factory takes the fragment instance and returns a subcomponent that injects exactly
         * that instance.
         */
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<SmimeDialogFragment> { }
    }

    @Binds
    @IntoMap
    @ClassKey(SmimeDialogFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
            SmimeDialogFragmentSubcomponent.Factory factory);
}
