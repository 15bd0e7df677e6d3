/*
 * Registers FullScreenWebActivity with Dagger's Android injection. The subcomponent below is
 * listed on the module, and its factory is bound into the map of injector factories keyed by
 * FullScreenWebActivity.class. When the activity asks to be injected, that map yields this
 * factory, which builds an activity-scoped subcomponent to fill the activity's members.
 */
package com.elrero.calendar.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.calendar.FullScreenWebActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FullScreenWebActivityModule_ContributeFullScreenWebActivityInjector.FullScreenWebActivitySubcomponent.class)
public abstract class FullScreenWebActivityModule_ContributeFullScreenWebActivityInjector {
    private FullScreenWebActivityModule_ContributeFullScreenWebActivityInjector() {}

    @Binds
    @IntoMap
    @ClassKey(FullScreenWebActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(FullScreenWebActivitySubcomponent.Factory builder);

    @ActivityScope
    @Subcomponent
    public interface FullScreenWebActivitySubcomponent extends AndroidInjector<FullScreenWebActivity> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<FullScreenWebActivity> {}
    }
}
