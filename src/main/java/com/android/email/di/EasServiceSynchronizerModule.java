/*
 * Supplies a PingSyncSynchronizer built for one EasService, which arrives through the constructor,
 * while the watcher, blocker and storage come from the graph.
 */
package com.android.email.di;

import com.android.email.SyncWatcher;
import com.android.emailsync.SyncBlocker;
import com.android.exchange.service.EasService;
import com.android.exchange.service.PingSyncSynchronizer;
import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.androidcommon.settings.PersistentStorage;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;

@Module
public class EasServiceSynchronizerModule {

    public EasServiceSynchronizerModule(final EasService easService) {
        mEasService = easService;
    }

    private final EasService mEasService;

    /**
     * Activity scope gives one synchronizer per EasServiceSubcomponent, reused for every request
     * inside it.
     */
    @ActivityScope
    @Provides
    PingSyncSynchronizer providePingSyncSynchronizer(@Named("sync") final SyncWatcher syncWatcher, final SyncBlocker blocker,
                                                     final PersistentStorage persistentStorage) {
        return new PingSyncSynchronizer(mEasService, syncWatcher, blocker, persistentStorage);
    }
}
