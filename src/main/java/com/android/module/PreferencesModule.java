/*
 * Provides the one shared Preferences per component, built from the application context,
 * persistent storage and the user-set store.
 */
package com.android.module;


import android.content.Context;

import com.android.email.Preferences;
import com.android.email.UserSetStore;
import com.elrero.androidcommon.settings.PersistentStorage;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

@Module
public class PreferencesModule {

    /**
     * Singleton scope matters because many other bindings here take Preferences, so they all read
     * and write the same object.
     */
    @Provides
    @Singleton
    public Preferences providePreferences(@Named("application") Context context, PersistentStorage persistentStorage,
            UserSetStore userSetStore) {
        return new Preferences(context, persistentStorage, userSetStore);
    }
}
