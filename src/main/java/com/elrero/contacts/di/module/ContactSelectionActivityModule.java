/*
 * Wires ContactSelectionActivity into Dagger Android injection.
 */
package com.elrero.contacts.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.activities.ContactSelectionActivity;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class ContactSelectionActivityModule {

    /**
     * This generates an ActivityScope injector subcomponent for the activity.
     */
    @ContributesAndroidInjector
    @ActivityScope
    abstract ContactSelectionActivity contributeContactSelectionActivityInjector();
}
