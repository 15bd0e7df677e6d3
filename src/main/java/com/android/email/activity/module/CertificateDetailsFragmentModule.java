/*
 * Registers an unscoped dagger.android injector for CertificateDetailsFragment. It also binds
 * CertificateDetailsContract.Presenter to CertificateDetailsPresenter, so any request for the
 * contract type receives that presenter.
 */
package com.android.email.activity.module;

import com.android.email.activity.security.CertificateDetailsContract;
import com.android.email.activity.security.CertificateDetailsFragment;
import com.android.email.activity.security.CertificateDetailsPresenter;

import dagger.Binds;
import dagger.android.ContributesAndroidInjector;

@dagger.Module
public abstract class CertificateDetailsFragmentModule {
    @ContributesAndroidInjector
    abstract CertificateDetailsFragment contributeCertificateDetailsFragmentInjector();

    @Binds
    abstract CertificateDetailsContract.Presenter keystorePresenter(CertificateDetailsPresenter presenter);
}
