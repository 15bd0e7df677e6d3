/*
 * Contributes an ActivityScope injector subcomponent for the list fragment base class and for two
 * fragment classes. Each method becomes its own class-keyed entry in the injector map. An instance
 * is served only by the entry for its exact runtime class, never by an entry for a superclass.
 */
package com.elrero.contacts.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.list.ContactEntryListFragmentBase;
import com.elrero.contacts.list.ContactPickerFragment;
import com.elrero.contacts.list.DefaultContactBrowseListFragment;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

/**
 * The methods are independent: removing one leaves that class without an injector while the others
 * keep working.
 */
@Module
public abstract class ContactEntryListFragmentBaseModule {

    /**
     * Subcomponent for building {@link ContactEntryListFragmentBase}s
     */
    @ContributesAndroidInjector
    @ActivityScope
    abstract ContactEntryListFragmentBase contributeContactEntryListFragmentBaseInjector();

    /**
     * Subcomponent for building {@link ContactPickerFragment}s
     */
    @ContributesAndroidInjector
    @ActivityScope
    abstract ContactPickerFragment contributeContactPickerFragmentInjector();

    /**
     * Subcomponent for building {@link DefaultContactBrowseListFragment}s
     */
    @ContributesAndroidInjector
    @ActivityScope
    abstract DefaultContactBrowseListFragment contributeDefaultContactBrowseListFragmentInjector();
}
