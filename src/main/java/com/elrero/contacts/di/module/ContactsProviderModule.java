/*
 * Contributes an ActivityScope injector subcomponent for ContactsProvider2 through
 * ContributesAndroidInjector, effective once a component installs this module.
 */
package com.elrero.contacts.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.provider.ContactsProvider2;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class ContactsProviderModule {

    /**
     * Subcomponent for building {@link ContactsProvider2}s
     */
    @ContributesAndroidInjector
    @ActivityScope
    abstract ContactsProvider2 contributeContactsProviderInjector();
}
