/*
 * Supplies PermissionsDelegate as a PermissionsDelegateImpl over the application context and
 * Preferences.
 */
package com.android.module;


import android.content.Context;

import com.android.email.Preferences;
import com.elrero.androidcommon.architecture.PermissionsDelegate;
import com.elrero.androidcommon.architecture.PermissionsDelegateImpl;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;

@Module
public class PermissionsDelegateModule {

    /**
     * Unscoped, so every request for a delegate builds a new one that keeps its own requester and
     * pending state.
     */
    @Provides
    public PermissionsDelegate providesPermissionDelegate(@Named("application") Context context, Preferences preferences) {
        return new PermissionsDelegateImpl(context, preferences);
    }
}
