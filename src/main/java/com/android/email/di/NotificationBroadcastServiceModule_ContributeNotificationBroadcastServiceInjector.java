/*
 * Declares the subcomponent that injects NotificationBroadcastService and binds its Factory into
 * the injector map under the service's class key, which is how a dispatching AndroidInjector finds
 * it. Bindings marked ActivityScope inside the subcomponent live as long as one subcomponent
 * instance.
 */
package com.android.email.di;

import com.android.email.NotificationBroadcastService;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = NotificationBroadcastServiceModule_ContributeNotificationBroadcastServiceInjector.NotificationBroadcastServiceSubcomponent.class)
public abstract class NotificationBroadcastServiceModule_ContributeNotificationBroadcastServiceInjector {
    private NotificationBroadcastServiceModule_ContributeNotificationBroadcastServiceInjector() {}

    @Binds
    @IntoMap
    @ClassKey(NotificationBroadcastService.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(NotificationBroadcastServiceSubcomponent.Factory builder);

    @ActivityScope
    @Subcomponent
    public interface NotificationBroadcastServiceSubcomponent extends AndroidInjector<NotificationBroadcastService> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<NotificationBroadcastService> {}
    }
}
