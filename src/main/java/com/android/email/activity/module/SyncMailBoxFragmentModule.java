/*
 * Contributes an injector for the commoncore SyncMailboxFragment, so each injected fragment is
 * served by its own ActivityScope subcomponent.
 */
package com.android.email.activity.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.commoncore.folders.SyncMailboxFragment;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class SyncMailBoxFragmentModule {
    @ActivityScope
    @ContributesAndroidInjector
    abstract SyncMailboxFragment contributeSyncMailboxFragmentInjector();
}
