/*
 * Binds Clock to a single instance per component, built without arguments.
 */
package com.android.module;


import com.elrero.androidcommon.utils.Clock;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class ClockModule {

    @Provides
    @Singleton
    public Clock provideClock() {
        return new Clock();
    }
}
