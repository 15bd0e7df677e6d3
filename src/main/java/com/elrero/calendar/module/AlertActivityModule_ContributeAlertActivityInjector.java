/*
 * Registers a member injector for AlertActivity as an ActivityScope subcomponent. Its factory
 * enters the class-keyed map of AndroidInjector factories, and AlertActivity's injector is
 * resolved from that map.
 */
package com.elrero.calendar.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.calendar.alerts.AlertActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents =
        AlertActivityModule_ContributeAlertActivityInjector.AlertActivitySubcomponent.class)
public abstract class AlertActivityModule_ContributeAlertActivityInjector {
    /**
     * The private constructor prevents instances; only the abstract bindings are used.
     */
    private AlertActivityModule_ContributeAlertActivityInjector() {}

    /**
     * Binds the subcomponent factory into the injector map under the AlertActivity class key.
     */
    @Binds
    @IntoMap
    @ClassKey(AlertActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AlertActivitySubcomponent.Factory builder);

    @ActivityScope
    @Subcomponent
    public interface AlertActivitySubcomponent extends AndroidInjector<AlertActivity> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<AlertActivity> {}
    }
}
