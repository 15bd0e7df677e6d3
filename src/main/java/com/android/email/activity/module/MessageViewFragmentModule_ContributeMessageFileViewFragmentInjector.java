/*
 * Provides MessageFileViewFragment's injector by declaring its subcomponent and registering the
 * subcomponent's factory in the class-keyed injector map, which is used when the fragment requests
 * injection.
 */
package com.android.email.activity.module;

import com.android.email.activity.MessageFileViewFragment;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * This will be the module for MessageFileViewFragment
 */

@SuppressWarnings({"unused"})
@Module(
    subcomponents = MessageViewFragmentModule_ContributeMessageFileViewFragmentInjector
        .MessageFileViewFragmentSubcomponent.class
)
public abstract class MessageViewFragmentModule_ContributeMessageFileViewFragmentInjector {
    private MessageViewFragmentModule_ContributeMessageFileViewFragmentInjector() {}

    // Widening to AndroidInjector.Factory<?> lets this entry share one map with the factories for
    // other classes.
    @Binds
    @IntoMap
    @ClassKey(MessageFileViewFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
        MessageFileViewFragmentSubcomponent.Factory builder
    );
    @ActivityScope
    @Subcomponent()
    public interface MessageFileViewFragmentSubcomponent
            extends AndroidInjector<MessageFileViewFragment> {
        /**
         * create(fragment) binds the instance, and inject on the result then fills the fragment's
         * members.
         */
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<MessageFileViewFragment> {    }
    }
}
