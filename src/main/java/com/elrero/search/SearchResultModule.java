package com.elrero.search;

import com.elrero.chips.UpdateCallback;

import dagger.Module;
import dagger.Provides;

/**
 * The account whose directory a recipient search asks, the callback that gets the results and
 * whether the directory (GAL) search is off.
 */
@Module
public class SearchResultModule {
    private final String mAccountEmail;
    private final UpdateCallback mCallback;
    private final boolean mGalSearchOff;

    public SearchResultModule(String accountEmail, UpdateCallback callback, boolean galSearchOff) {
        mAccountEmail = accountEmail;
        mCallback = callback;
        mGalSearchOff = galSearchOff;
    }

    @Provides
    String provideAccountEmail() {
        return mAccountEmail;
    }

    @Provides
    UpdateCallback provideCallback() {
        return mCallback;
    }

    @Provides
    boolean provideGalSearchOff() {
        return mGalSearchOff;
    }
}
