/*
 * Binds the BaseShortcutsManager type to a ShortcutsManager built from the application context and
 * Preferences.
 */
package com.android.module;


import android.content.Context;

import com.android.email.Preferences;
import com.elrero.androidcommon.common.BaseShortcutsManager;
import com.elrero.androidcommon.common.ShortcutsManager;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;

@Module
public class ShortcutsModule {

    /**
     * Unscoped, so each injection point gets its own manager.
     */
    @Provides
    public BaseShortcutsManager provideShortcutManager(@Named("application") Context context, Preferences preferences) {
        return new ShortcutsManager(context, preferences);
    }
}
