/*
 * Requests an activity-scoped dagger.android injector for AttachmentDownloadJobIntentService, so
 * the service can receive member injection.
 */
package com.android.email.activity.module;

import com.android.email.service.attachment.AttachmentDownloadJobIntentService;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.android.ContributesAndroidInjector;

@dagger.Module
public abstract class AttachmentServiceModule {
    @ActivityScope
    @ContributesAndroidInjector
    abstract AttachmentDownloadJobIntentService contributeAttachmentDownloadJobIntentServiceInjector();
}
