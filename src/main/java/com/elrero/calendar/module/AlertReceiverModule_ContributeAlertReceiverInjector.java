/*
 * Registers a member injector for AlertReceiver as an ActivityScope subcomponent. Its factory is
 * stored in the class-keyed map of AndroidInjector factories, and injecting an AlertReceiver looks
 * its factory up there.
 */
package com.elrero.calendar.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.calendar.alerts.AlertReceiver;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents =
        AlertReceiverModule_ContributeAlertReceiverInjector.AlertReceiverSubcomponent.class)
public abstract class AlertReceiverModule_ContributeAlertReceiverInjector {
    /**
     * The private constructor prevents instances; only the abstract bindings matter.
     */
    private AlertReceiverModule_ContributeAlertReceiverInjector() {}

    /**
     * Binds the subcomponent factory into the injector map under the AlertReceiver class key.
     */
    @Binds
    @IntoMap
    @ClassKey(AlertReceiver.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AlertReceiverSubcomponent.Factory builder);

    @ActivityScope
    @Subcomponent
    public interface AlertReceiverSubcomponent extends AndroidInjector<AlertReceiver> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<AlertReceiver> {}
    }
}
