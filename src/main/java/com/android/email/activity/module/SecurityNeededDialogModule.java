/*
 * Registers the nested dialog class AccountSecurity.SecurityNeededDialog with dagger.android for
 * member injection.
 */
package com.android.email.activity.module;

import com.android.email.activity.setup.AccountSecurity;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

/**
 * This will be the dagger subcomponent for SecurityNeededDialog
 */

@SuppressWarnings({"unused"})
@Module
public abstract class SecurityNeededDialogModule {
    // The map key is the nested class itself, so the dialog's exact runtime class must match it.
    @ActivityScope
    @ContributesAndroidInjector
    abstract AccountSecurity.SecurityNeededDialog contributeSecurityNeededDialogModuleInjector();
}
