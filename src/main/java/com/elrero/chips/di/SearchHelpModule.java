/*
 * Holds a callback, an account id and an e-mail address fixed at construction and hands each back
 * unchanged through its own provider method, so every binding drawn from one module instance sees
 * the same three values.
 */
package com.elrero.chips.di;

import com.elrero.chips.UpdateCallback;

import dagger.Provides;

/**
 * Dagger module providing the update callback and the account id and e-mail
 */
@dagger.Module
public class SearchHelpModule {
    private final UpdateCallback mCallback;
    private final long mAccountId;
    private final String mAccountEmail;

    public SearchHelpModule(UpdateCallback callback, long accountId, String accountEmail) {
        this.mCallback = callback;
        this.mAccountId = accountId;
        this.mAccountEmail = accountEmail;
    }

    @Provides UpdateCallback provideCallback() {
        return mCallback;
    }

    @Provides long provideAccountId() {
        return mAccountId;
    }

    @Provides String provideAccountEmail() {
        return mAccountEmail;
    }
}
