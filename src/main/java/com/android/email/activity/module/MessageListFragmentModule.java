/*
 * Registers MessageListFragment with dagger.android so it can receive member injection.
 */
package com.android.email.activity.module;

import com.android.email.activity.MessageListFragment;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

/**
 * This will be the dagger subcomponent for MessageListFragment
 */

@SuppressWarnings({"unused"})
@Module
public abstract class MessageListFragmentModule {
    // Each injection gets a new ActivityScope subcomponent, so scoped objects are not shared
    // between fragments.
    @ActivityScope
    @ContributesAndroidInjector()
    abstract MessageListFragment contributeMessageListInjector();
}
