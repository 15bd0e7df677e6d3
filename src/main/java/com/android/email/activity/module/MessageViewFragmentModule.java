/*
 * Registers injectors for four message viewing fragments, each in its own subcomponent.
 * dagger.android matches the object's exact runtime class, so an entry for one class does not
 * cover its subclasses.
 */
package com.android.email.activity.module;

import com.android.email.activity.MessageFileViewFragment;
import com.android.email.activity.MessagePagerFragment;
import com.android.email.activity.MessageViewFragment;
import com.android.email.activity.MessageViewFragmentBase;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

/**
 * This will be the dagger subcomponent for Message View Fragment
 */

@SuppressWarnings({"unused"})
@Module
public abstract class MessageViewFragmentModule {
    @ActivityScope
    @ContributesAndroidInjector
    abstract MessageFileViewFragment contributeMessageFileViewFragmentInjector();

    @ActivityScope
    @ContributesAndroidInjector
    abstract MessagePagerFragment contributeMessagePagerFragmentInjector();

    // MessageViewFragmentBase gets an entry of its own, which applies only to objects whose class
    // is exactly MessageViewFragmentBase.
    @ActivityScope
    @ContributesAndroidInjector
    abstract MessageViewFragmentBase contributeMessageViewFragmentBaseInjector();

    @ActivityScope
    @ContributesAndroidInjector
    abstract MessageViewFragment contributeMessageViewFragmentInjector();
}
