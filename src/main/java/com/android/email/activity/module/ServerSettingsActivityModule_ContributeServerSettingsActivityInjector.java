/*
 * Wires member injection for ServerSettingActivity by declaring an ActivityScope subcomponent and
 * binding its factory into a class-keyed map of injector factories.
 */
package com.android.email.activity.module;

import com.android.email.activity.setup.ServerSettingActivity;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ServerSettingsActivityModule_ContributeServerSettingsActivityInjector.ServerSettingActivitySubcomponent.class)
public abstract class ServerSettingsActivityModule_ContributeServerSettingsActivityInjector {
    private ServerSettingsActivityModule_ContributeServerSettingsActivityInjector() { }

    @ActivityScope
    @Subcomponent
    public interface ServerSettingActivitySubcomponent
            extends AndroidInjector<ServerSettingActivity> {
        /**
         * Dagger implements this factory; calling create with an activity builds a fresh
         * subcomponent whose inject call fills that activity's fields.
         */
        @Subcomponent.Factory
        interface Factory
                extends AndroidInjector.Factory<ServerSettingActivity> {}
    }

    @Binds
    @IntoMap
    @ClassKey(ServerSettingActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
            ServerSettingActivitySubcomponent.Factory factory);
}
