/*
 * Registers an activity-scoped Dagger subcomponent for ActivationActivity and binds the
 * subcomponent's factory into the class-keyed map of injector factories. A dispatching Android
 * injector looks up the activity's class in that map, builds the subcomponent through the factory,
 * and then injects the activity's fields.
 */
package com.android.activation.module;

import com.android.activation.ActivationActivity;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ActivationActivityModule_ContributeActivationActivityInjector.ActivationActivitySubcomponent.class)
public abstract class ActivationActivityModule_ContributeActivationActivityInjector {
    /**
     * Private because the module holds only abstract bindings and is never created.
     */
    private ActivationActivityModule_ContributeActivationActivityInjector() {
    }

    @Binds
    @IntoMap
    @ClassKey(ActivationActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ActivationActivitySubcomponent.Factory builder);

    @ActivityScope
    @Subcomponent
    public interface ActivationActivitySubcomponent extends AndroidInjector<ActivationActivity> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<ActivationActivity> {
        }
    }
}
