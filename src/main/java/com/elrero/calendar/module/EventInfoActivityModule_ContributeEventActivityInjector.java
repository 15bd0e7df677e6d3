/*
 * Registers a member injector for EventInfoActivity as an ActivityScope subcomponent. Its factory
 * is placed in the class-keyed map of AndroidInjector factories, from which the activity's
 * injector is fetched.
 */
package com.elrero.calendar.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.calendar.EventInfoActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents =
        EventInfoActivityModule_ContributeEventActivityInjector.EventInfoActivitySubcomponent.class)
public abstract class EventInfoActivityModule_ContributeEventActivityInjector {
    /**
     * The private constructor prevents instances; the class only declares bindings.
     */
    private EventInfoActivityModule_ContributeEventActivityInjector() {}

    /**
     * Binds the subcomponent factory into the injector map under the EventInfoActivity class key.
     */
    @Binds
    @IntoMap
    @ClassKey(EventInfoActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(EventInfoActivitySubcomponent.Factory builder);

    @ActivityScope
    @Subcomponent
    public interface EventInfoActivitySubcomponent extends AndroidInjector<EventInfoActivity> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<EventInfoActivity> {}
    }
}
