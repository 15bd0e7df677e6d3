/*
 * Makes the Welcome activity injectable by binding the factory of its ActivityScope subcomponent
 * into the class-keyed injector map.
 */
package com.android.email.activity.module;

import com.android.email.activity.Welcome;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = WelcomeModule_ContributeWelcomeInjector.WelcomeSubcomponent.class)
public abstract class WelcomeModule_ContributeWelcomeInjector {

    private WelcomeModule_ContributeWelcomeInjector() { }

    /**
     * The blank line below does not detach these annotations; both still apply to the interface.
     */
    @Subcomponent
    @ActivityScope

    public interface WelcomeSubcomponent extends AndroidInjector<Welcome> {
        /**
         * Create receives the Welcome instance and returns a new subcomponent that injects it.
         */
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<Welcome> {}
    }

    @Binds
    @IntoMap
    @ClassKey(Welcome.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
            WelcomeModule_ContributeWelcomeInjector.WelcomeSubcomponent.Factory
                    factory);
}
