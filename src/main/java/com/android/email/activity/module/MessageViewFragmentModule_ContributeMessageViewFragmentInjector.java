/*
 * Backs MessageViewFragment injection with its own subcomponent and a map entry from
 * MessageViewFragment.class to that subcomponent's factory.
 */
package com.android.email.activity.module;

import com.android.email.activity.MessageViewFragment;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * This will be the module for MessageViewFragment
 */

@SuppressWarnings({"unused"})
@Module(
    subcomponents = MessageViewFragmentModule_ContributeMessageViewFragmentInjector
        .MessageViewFragmentSubcomponent.class
)
public abstract class MessageViewFragmentModule_ContributeMessageViewFragmentInjector {
    private MessageViewFragmentModule_ContributeMessageViewFragmentInjector() {}

    // This entry is separate from the one for MessageViewFragmentBase, because keys match exact
    // classes only.
    @Binds
    @IntoMap
    @ClassKey(MessageViewFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
        MessageViewFragmentSubcomponent.Factory builder
    );
    // ActivityScope bindings are cached per subcomponent, and each injection creates a new one, so
    // nothing scoped is shared between fragments.
    @ActivityScope
    @Subcomponent()
    public interface MessageViewFragmentSubcomponent extends AndroidInjector<MessageViewFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<MessageViewFragment> {    }
    }
}
