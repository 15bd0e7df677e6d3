/*
 * Registers AttachPhotoActivity for Dagger Android injection, with an ActivityScope injector
 * subcomponent.
 */
package com.elrero.contacts.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.activities.AttachPhotoActivity;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

/**
 * The subcomponent exists only once a component lists this module among its modules.
 */
@Module
public abstract class AttachPhotoActivityModule {

    /**
     * Subcomponent for building {@link AttachPhotoActivity}s
     */
    @ContributesAndroidInjector
    @ActivityScope
    abstract AttachPhotoActivity contributeAttachPhotoActivityInjector();
}
