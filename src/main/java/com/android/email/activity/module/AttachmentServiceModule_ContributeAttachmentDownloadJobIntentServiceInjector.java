/*
 * Declares the activity-scoped subcomponent that injects AttachmentDownloadJobIntentService and
 * binds its factory into the dagger.android map keyed by that class. When the service asks for
 * injection, the lookup by its class finds this factory.
 */
package com.android.email.activity.module;

import com.android.email.service.attachment.AttachmentDownloadJobIntentService;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = AttachmentServiceModule_ContributeAttachmentDownloadJobIntentServiceInjector
        .AttachmentDownloadJobIntentServiceSubcomponent.class)
public abstract class AttachmentServiceModule_ContributeAttachmentDownloadJobIntentServiceInjector {
    private AttachmentServiceModule_ContributeAttachmentDownloadJobIntentServiceInjector() {
    }

    @Binds
    @IntoMap
    @ClassKey(AttachmentDownloadJobIntentService.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AttachmentDownloadJobIntentServiceSubcomponent.Factory builder);

    /**
     * Dagger implements this subcomponent; its Factory's create takes the service instance and
     * returns an injector bound to it.
     */
    @ActivityScope
    @Subcomponent
    public interface AttachmentDownloadJobIntentServiceSubcomponent
            extends AndroidInjector<AttachmentDownloadJobIntentService> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<AttachmentDownloadJobIntentService> {
        }
    }
}
