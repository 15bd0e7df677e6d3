/*
 * Registers the factory of an ActivityScope subcomponent for AboutFragment in the multibound
 * injector map, under the fragment's class key, so that fragment injection can find it by class.
 * The private constructor keeps this holder module from being instantiated.
 */
package com.android.email.activity.setup;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.commoncore.settings.AboutFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = AboutFragmentModule_AboutFragment.AboutFragmentSubcomponent.class)
public abstract class AboutFragmentModule_AboutFragment {

    private AboutFragmentModule_AboutFragment() {}

    @Binds
    @IntoMap
    @ClassKey(AboutFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AboutFragmentSubcomponent.Factory builder);

    /**
     * Scoped bindings live as long as one subcomponent, which is built anew for each fragment
     * injection.
     */
    @ActivityScope
    @Subcomponent
    public interface AboutFragmentSubcomponent extends AndroidInjector<AboutFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<AboutFragment> {
        }
    }

}
