package com.android.email.activity.security.aip;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Assigns the presenter field of RightManagementTemplatesFragment. The fragment requests this
 * itself in onAttach.
 */
public final class RightManagementTemplatesFragment_MembersInjector implements MembersInjector<RightManagementTemplatesFragment> {
    private final Provider<RightManagementTemplatesPresenter> mPresenterProvider;

    public RightManagementTemplatesFragment_MembersInjector(Provider<RightManagementTemplatesPresenter> provider) {
        this.mPresenterProvider = provider;
    }

    public static MembersInjector<RightManagementTemplatesFragment> create(Provider<RightManagementTemplatesPresenter> provider) {
        return new RightManagementTemplatesFragment_MembersInjector(provider);
    }

    public static void injectMPresenter(RightManagementTemplatesFragment rightManagementTemplatesFragment, RightManagementTemplatesPresenter rightManagementTemplatesPresenter) {
        rightManagementTemplatesFragment.mPresenter = rightManagementTemplatesPresenter;
    }

    /**
     * Asks the provider on each call. A scoped provider returns the same presenter within its
     * component.
     */
    public void injectMembers(RightManagementTemplatesFragment instance) {
        injectMPresenter(instance, this.mPresenterProvider.get());
    }
}
