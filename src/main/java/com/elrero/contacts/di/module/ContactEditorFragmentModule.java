/*
 * Contributes an ActivityScope injector subcomponent for ContactEditorFragment, so a dispatching
 * injector can inject that fragment once a component installs this module.
 */
package com.elrero.contacts.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.editor.ContactEditorFragment;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class ContactEditorFragmentModule {

    /**
     * Subcomponent for building {@link ContactEditorFragment}s
     */
    @ContributesAndroidInjector
    @ActivityScope
    abstract ContactEditorFragment contributeContactEditorFragmentInjector();
}
