/*
 * Provides one shared, default-configured Gson instance per component.
 */
package com.android.module;


import com.google.gson.Gson;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class DataModule {

    @Provides
    @Singleton
    public Gson provideGson() {
        return new Gson();
    }
}
