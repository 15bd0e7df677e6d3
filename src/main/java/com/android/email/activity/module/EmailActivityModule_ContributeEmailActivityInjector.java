/*
 * Declares the activity-scoped subcomponent that injects EmailActivity and registers its factory
 * in the dagger.android map keyed by EmailActivity.class. Injecting the activity looks up this
 * entry by class and calls create with the instance.
 */
package com.android.email.activity.module;

import com.android.email.activity.EmailActivity;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = EmailActivityModule_ContributeEmailActivityInjector.EmailActivitySubcomponent.class)
public abstract class EmailActivityModule_ContributeEmailActivityInjector {
    private EmailActivityModule_ContributeEmailActivityInjector() {

    }

    @Binds
    @IntoMap
    @ClassKey(EmailActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(EmailActivitySubcomponent.Factory builder);

    @ActivityScope
    @Subcomponent
    public interface EmailActivitySubcomponent extends AndroidInjector<EmailActivity> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<EmailActivity> {
        }
    }
}
