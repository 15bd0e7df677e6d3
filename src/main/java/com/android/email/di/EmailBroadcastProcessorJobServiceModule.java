/*
 * Declares an activity-scoped injector for EmailBroadcastProcessorJobService through
 * ContributesAndroidInjector, from which Dagger generates the matching subcomponent and map
 * binding.
 */
package com.android.email.di;

import com.android.email.service.EmailBroadcastProcessorJobService;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class EmailBroadcastProcessorJobServiceModule {

    @ActivityScope
    @ContributesAndroidInjector()
    abstract EmailBroadcastProcessorJobService contributeEmailBroadcastProcessorJobServiceInjector();
}
