/*
 * Builds RightManagementTemplatesPresenter instances for Dagger. create keeps the context and repo
 * providers, and each get() pulls one value from each and passes them to newInstance. newInstance
 * calls the package-private injected constructor. This factory makes a new object on every get(),
 * so whether callers share one presenter depends on the scope applied around it.
 */
package com.android.email.activity.security.aip;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RightManagementTemplatesPresenter_Factory implements Factory<RightManagementTemplatesPresenter> {
    private final Provider<Context> contextProvider;
    private final Provider<RightsManagementTemplatesRepo> repoProvider;

    public RightManagementTemplatesPresenter_Factory(Provider<Context> provider, Provider<RightsManagementTemplatesRepo> provider2) {
        this.contextProvider = provider;
        this.repoProvider = provider2;
    }

    public RightManagementTemplatesPresenter get() {
        return newInstance(this.contextProvider.get(), this.repoProvider.get());
    }

    public static RightManagementTemplatesPresenter_Factory create(Provider<Context> provider, Provider<RightsManagementTemplatesRepo> provider2) {
        return new RightManagementTemplatesPresenter_Factory(provider, provider2);
    }

    public static RightManagementTemplatesPresenter newInstance(Context context, RightsManagementTemplatesRepo rightsManagementTemplatesRepo) {
        return new RightManagementTemplatesPresenter(context, rightsManagementTemplatesRepo);
    }
}
