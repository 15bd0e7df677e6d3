/*
 * Builds RightsManagementTemplatesRepo instances for Dagger. create keeps providers for the
 * application context and Preferences. get() pulls a value from each and passes them to
 * newInstance, which calls the injected constructor. A new repo is made on every get() unless a
 * scope wraps this factory, and newInstance can also be called directly with ready values.
 */
package com.android.email.activity.security.aip;

import android.content.Context;

import com.android.email.Preferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RightsManagementTemplatesRepo_Factory implements Factory<RightsManagementTemplatesRepo> {
    private final Provider<Context> contextProvider;
    private final Provider<Preferences> preferencesProvider;

    public RightsManagementTemplatesRepo_Factory(Provider<Context> provider, Provider<Preferences> provider2) {
        this.contextProvider = provider;
        this.preferencesProvider = provider2;
    }

    public RightsManagementTemplatesRepo get() {
        return newInstance(this.contextProvider.get(), this.preferencesProvider.get());
    }

    public static RightsManagementTemplatesRepo_Factory create(Provider<Context> provider, Provider<Preferences> provider2) {
        return new RightsManagementTemplatesRepo_Factory(provider, provider2);
    }

    public static RightsManagementTemplatesRepo newInstance(Context context, Preferences preferences) {
        return new RightsManagementTemplatesRepo(context, preferences);
    }
}
