/*
 * Backs MessageCompose injection by declaring its subcomponent and adding that subcomponent's
 * factory to the class-keyed injector map, which is searched when MessageCompose requests
 * injection.
 */
package com.android.email.activity.module;

import com.android.email.activity.MessageCompose;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * This will be the dagger subcomponent of MessageCompose
 */

@SuppressWarnings({"unused"})
@Module(
    subcomponents = MessageComposeModule_ContributeMessageComposeInjector
        .MessageComposeSubcomponent.class
)
public abstract class MessageComposeModule_ContributeMessageComposeInjector {
    private MessageComposeModule_ContributeMessageComposeInjector() {}

    // The entry matches only when the runtime class is exactly MessageCompose.
    @Binds
    @IntoMap
    @ClassKey(MessageCompose.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
        MessageComposeSubcomponent.Factory builder
    );
    @ActivityScope
    @Subcomponent()
    public interface MessageComposeSubcomponent extends AndroidInjector<MessageCompose> {
        /**
         * create(activity) binds the MessageCompose instance and returns the injector that fills
         * its fields.
         */
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<MessageCompose> {
        }
    }
}
