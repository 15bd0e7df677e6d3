/*
 * Sets the users_keys presenter on a UsersKeystoreFragment. injectMembers asks the stored provider
 * for a presenter at injection time and passes it to the static injectMPresenter, which assigns
 * the fragment's field.
 */
package com.android.email.activity.security;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

public final class UsersKeystoreFragment_MembersInjector implements MembersInjector<UsersKeystoreFragment> {
    private final Provider<KeystoreContract.Presenter> mPresenterProvider;

    public UsersKeystoreFragment_MembersInjector(Provider<KeystoreContract.Presenter> provider) {
        this.mPresenterProvider = provider;
    }

    public static MembersInjector<UsersKeystoreFragment> create(Provider<KeystoreContract.Presenter> provider) {
        return new UsersKeystoreFragment_MembersInjector(provider);
    }

    /**
     * The Named qualifier matches the field's, so this setter is tied to the same users_keys
     * binding.
     */
    @Named("users_keys")
    public static void injectMPresenter(UsersKeystoreFragment usersKeystoreFragment, KeystoreContract.Presenter presenter) {
        usersKeystoreFragment.mPresenter = presenter;
    }

    public void injectMembers(UsersKeystoreFragment instance) {
        injectMPresenter(instance, this.mPresenterProvider.get());
    }
}
