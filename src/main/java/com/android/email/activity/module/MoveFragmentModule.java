/*
 * Registers MoveFragment with dagger.android for member injection.
 */
package com.android.email.activity.module;

import com.android.email.activity.MoveFragment;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

/**
 * This will be the dagger subcomponent for MoveFragment
 */

@SuppressWarnings({"unused"})
@Module
public abstract class MoveFragmentModule {
    // MoveFragment gets its own ActivityScope subcomponent with no extra modules installed.
    @ActivityScope
    @ContributesAndroidInjector
    abstract MoveFragment contributeMoveFragmentInjector();
}
