/*
 * Contributes an injector subcomponent, annotated ActivityScope, for ContactSaveService through
 * ContributesAndroidInjector.
 */
package com.elrero.contacts.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.ContactSaveService;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class ContactSaveServiceModule {


    /**
     * Subcomponent for building {@link ContactSaveService}s
     */
    @ContributesAndroidInjector
    @ActivityScope
    abstract ContactSaveService contributeContactSaveServiceInjector();
}
