/*
 * Registers MessageCompose with dagger.android for member injection.
 */
package com.android.email.activity.module;

import com.android.email.activity.MessageCompose;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

/**
 * This will be the module for MessageCompose
 */

@SuppressWarnings({"unused"})
@Module
public abstract class MessageComposeModule {
    // MessageCompose gets its own ActivityScope subcomponent, and the declared return type chooses
    // the injected class.
    @ActivityScope
    @ContributesAndroidInjector
    abstract MessageCompose contributeMessageComposeInjector();
}
