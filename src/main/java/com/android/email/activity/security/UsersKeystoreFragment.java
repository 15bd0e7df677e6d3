/*
 * Gives the keystore screen the presenter bound under the name users_keys, which Dagger injects
 * into mPresenter.
 */
package com.android.email.activity.security;

import javax.inject.Inject;
import javax.inject.Named;

public class UsersKeystoreFragment extends KeystoreFragment {
    @Inject
    @Named("users_keys")
    KeystoreContract.Presenter mPresenter;

    @Override
    KeystoreContract.Presenter getPresenter() {
        return mPresenter;
    }
}
