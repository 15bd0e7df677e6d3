/*
 * Certificate-authority keystore screen: gives KeystoreFragment the presenter injected under the
 * certificate_authorities name and a sectioned CertificateAuthoritiesAdapter, with itself as the
 * row-selection listener.
 */
package com.android.email.activity.security;

import android.content.Context;

import javax.inject.Inject;
import javax.inject.Named;

public class CertificateAuthoritiesFragment extends KeystoreFragment {

    @Inject
    @Named("certificate_authorities")
    KeystoreContract.Presenter mPresenter;

    @Override
    KeystoreContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public BaseCertificateAdapter createCertificateAdapter(final Context context) {
        return new CertificateAuthoritiesAdapter(context, this);
    }
}
