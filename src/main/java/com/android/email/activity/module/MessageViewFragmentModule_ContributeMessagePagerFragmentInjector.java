/*
 * Sets up MessagePagerFragment injection with a subcomponent for it and a map entry from
 * MessagePagerFragment.class to that subcomponent's factory, which dagger.android reads at
 * injection time.
 */
package com.android.email.activity.module;

import com.android.email.activity.MessagePagerFragment;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * This will be the module for MessagePagerFragment
 */

@SuppressWarnings({"unused"})
@Module(
    subcomponents = MessageViewFragmentModule_ContributeMessagePagerFragmentInjector
        .MessagePagerFragmentSubcomponent.class
)
public abstract class MessageViewFragmentModule_ContributeMessagePagerFragmentInjector {
    private MessageViewFragmentModule_ContributeMessagePagerFragmentInjector() {}

    // Lookup uses the runtime class, so only MessagePagerFragment itself matches this key.
    @Binds
    @IntoMap
    @ClassKey(MessagePagerFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
        MessagePagerFragmentSubcomponent.Factory builder
    );
    // No modules are installed, so only parent bindings are visible, and a new subcomponent is
    // made for each create call.
    @ActivityScope
    @Subcomponent()
    public interface MessagePagerFragmentSubcomponent extends AndroidInjector<MessagePagerFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<MessagePagerFragment> {    }
    }
}
