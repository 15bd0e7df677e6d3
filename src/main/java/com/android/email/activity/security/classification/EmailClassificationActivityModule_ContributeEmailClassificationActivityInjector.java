/*
 * Registers the factory of a subcomponent that injects EmailClassificationActivity in a multibound
 * map, under the activity's class key. AndroidInjection.inject looks up the activity's class in
 * this map, builds the subcomponent through the factory and injects the activity's fields. The
 * private constructor keeps this holder module from being instantiated.
 */
package com.android.email.activity.security.classification;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents =
EmailClassificationActivityModule_ContributeEmailClassificationActivityInjector.EmailClassificationActivitySubcomponent.class)
public abstract class EmailClassificationActivityModule_ContributeEmailClassificationActivityInjector {

    private EmailClassificationActivityModule_ContributeEmailClassificationActivityInjector() {}

    @Binds
    @IntoMap
    @ClassKey(EmailClassificationActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
            EmailClassificationActivitySubcomponent.Factory builder);

    @Subcomponent
    public interface EmailClassificationActivitySubcomponent extends AndroidInjector<EmailClassificationActivity> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<EmailClassificationActivity> {
        }
    }
}
