/*
 * Gives KeystoreFragment the presenter bound under "my_keys". The presenter reaches the field
 * through member injection, and getPresenter returns null until injection has run.
 */
package com.android.email.activity.security;

import javax.inject.Inject;
import javax.inject.Named;

public class MyKeystoreFragment extends KeystoreFragment {

  @Inject
  @Named("my_keys")
  KeystoreContract.Presenter mPresenter;

  @Override
  KeystoreContract.Presenter getPresenter() {
    return mPresenter;
  }
}
