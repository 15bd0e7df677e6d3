/*
 * Declares the subcomponent that injects MessageViewFragmentBase and registers its factory in the
 * injector map under MessageViewFragmentBase.class, where dagger.android looks it up.
 */
package com.android.email.activity.module;

import com.android.email.activity.MessageViewFragmentBase;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * This will be the module for MessageViewFragmentBase
 */

@SuppressWarnings({"unused"})
@Module(
    subcomponents = MessageViewFragmentModule_ContributeMessageViewFragmentBaseInjector
        .MessageViewFragmentBaseSubcomponent.class
)
public abstract class MessageViewFragmentModule_ContributeMessageViewFragmentBaseInjector {
    // The private constructor means the module cannot be subclassed elsewhere; only its
    // declarations are read.
    private MessageViewFragmentModule_ContributeMessageViewFragmentBaseInjector() {}

    // This entry matches objects whose class is exactly MessageViewFragmentBase, not classes that
    // extend it.
    @Binds
    @IntoMap
    @ClassKey(MessageViewFragmentBase.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
        MessageViewFragmentBaseSubcomponent.Factory builder
    );
    @ActivityScope
    @Subcomponent()
    public interface MessageViewFragmentBaseSubcomponent
            extends AndroidInjector<MessageViewFragmentBase> {
        /**
         * create(fragment) binds the instance and returns the injector that fills its members.
         */
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<MessageViewFragmentBase> {    }
    }
}
