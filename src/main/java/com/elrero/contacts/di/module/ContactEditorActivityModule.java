/*
 * Makes Dagger build an ActivityScope injector subcomponent for ContactEditorActivity through
 * ContributesAndroidInjector, so each activity instance gets its members from its own
 * subcomponent.
 */
package com.elrero.contacts.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.activities.ContactEditorActivity;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class ContactEditorActivityModule {

    /**
     * Subcomponent for building {@link ContactEditorActivity}s
     */
    @ContributesAndroidInjector
    @ActivityScope
    abstract ContactEditorActivity contributeContactEditorActivityModuleInjector();
}
