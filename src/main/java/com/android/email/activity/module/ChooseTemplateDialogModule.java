/*
 * Requests an activity-scoped dagger.android injector so ChooseTemplateDialog can have its members
 * injected.
 */
package com.android.email.activity.module;

import com.android.email.activity.templates.ChooseTemplateDialog;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.android.ContributesAndroidInjector;

@dagger.Module
public abstract class ChooseTemplateDialogModule {
    @ActivityScope
    @ContributesAndroidInjector
    abstract ChooseTemplateDialog contributeChooseTemplateDialog();
}
