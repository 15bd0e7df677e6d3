/*
 * Supplies MessageListFragment's injector through a subcomponent declared for it and a map entry
 * that binds MessageListFragment.class to that subcomponent's factory, which dagger.android reads
 * at injection time.
 */
package com.android.email.activity.module;

import com.android.email.activity.MessageListFragment;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * This will be the dagger subcomponent for MessageListFragment
 */

@SuppressWarnings({"unused"})
@Module(
    subcomponents = MessageListFragmentModule_ContributeMessageListInjector
        .MessageListFragmentSubcomponent.class
)
public abstract class MessageListFragmentModule_ContributeMessageListInjector {
    private MessageListFragmentModule_ContributeMessageListInjector() {}

    // @Binds reuses the subcomponent factory as the map value, with no provider method of its own.
    @Binds
    @IntoMap
    @ClassKey(MessageListFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
        MessageListFragmentSubcomponent.Factory builder
    );
    // No modules are installed here, so it sees only bindings inherited from its parent component.
    @ActivityScope
    @Subcomponent()

    public interface MessageListFragmentSubcomponent extends AndroidInjector<MessageListFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<MessageListFragment> {    }
    }
}
